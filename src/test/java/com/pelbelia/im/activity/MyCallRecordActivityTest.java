/*
 * Checks the call-record screen for the caller 10001 and then for 10004, who sees the same call as
 * income. It also checks that tapping a row opens the other party's home page, and how
 * CallRecordAdapter formats a duration in seconds.
 */
package com.pelbelia.im.activity;

import static com.pelbelia.im.activity.ChatRoomActivityTest.caller;
import static com.pelbelia.im.activity.ChatRoomActivityTest.loginIm;
import static com.pelbelia.im.activity.ChatRoomActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatro.livea.TestApp;
import com.pelbelia.im.R;
import com.pelbelia.im.adapter.CallRecordAdapter;
import com.pelbelia.main.activity.UserHomeNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCallRecordActivityTest {

    @After
    public void destroy() {
        ChatRoomActivityTest.cleanup();
    }

    /**
     * Logs in as uid and opens the screen through its forward method. It then blocks until the
     * refresh view's text contains 金币, so every assertion runs against a loaded list.
     */
    private static MyCallRecordActivity open(String uid) {
        loginIm(uid);
        MyCallRecordActivity.forward(caller());
        MyCallRecordActivity act = start(MyCallRecordActivity.class);
        TestApp.waitFor("records", () -> TestApp.texts(act.findViewById(R.id.refreshView)).contains("金币"));
        return act;
    }

    @Test
    public void listsExpensesAndIncomeAndOpensTheOtherHome() {
        MyCallRecordActivity act = open("10001");
        String texts = TestApp.texts(act.findViewById(R.id.refreshView));
        assertTrue(texts, texts.contains("甜甜\n未接通\n"));
        assertTrue(texts, texts.contains("小雨\n视频通话2分5秒\n"));
        assertTrue(texts, texts.contains("支出200金币"));
        // Child 1 is the second visible row. Its click must carry the peer 10004 as the toUid
        // extra of UserHomeNewActivity.
        View row = ((RecyclerView) act.findViewById(R.id.recyclerView)).getChildAt(1);
        row.performClick();
        assertEquals("10004", start(UserHomeNewActivity.class).getIntent().getStringExtra("toUid"));
        act.findViewById(R.id.btn_back).performClick();
        assertTrue(act.isFinishing());

        // The same data seen by 10004 shows the call as income (收益), and its first row leads back
        // to 10001.
        MyCallRecordActivity anchor = open("10004");
        assertTrue(TestApp.texts(anchor.findViewById(R.id.refreshView)).contains("小明\n视频通话2分5秒"));
        assertTrue(TestApp.texts(anchor.findViewById(R.id.refreshView)).contains("收益200金币"));
        ((RecyclerView) anchor.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals("10001", start(UserHomeNewActivity.class).getIntent().getStringExtra("toUid"));
    }

    @Test
    public void durationsAreDaysHoursMinutesSeconds() {
        // 90061 = 86400 + 3600 + 60 + 1 gives one of each unit. 3600 keeps the zero minutes and
        // seconds, while 125 and 59 drop the zero day and hour parts but still show minutes.
        assertEquals("1天1时1分1秒", CallRecordAdapter.convertSeconds(90061));
        assertEquals("1时0分0秒", CallRecordAdapter.convertSeconds(3600));
        assertEquals("2分5秒", CallRecordAdapter.convertSeconds(125));
        assertEquals("0分59秒", CallRecordAdapter.convertSeconds(59));
    }
}
