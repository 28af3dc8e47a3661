/*
 * Drives the greeting screen for user 10008: the empty own list, the five recommendations and a
 * second recommended batch. It then adds a greeting through AddHelloActivity, checks that the
 * server stored it and that the own list reloads. Finally it reopens the screen in picking mode
 * and checks that choosing a greeting returns its id.
 */
package com.pelbelia.im.activity;

import static com.pelbelia.im.activity.ChatRoomActivityTest.caller;
import static com.pelbelia.im.activity.ChatRoomActivityTest.loginIm;
import static com.pelbelia.im.activity.ChatRoomActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ChatServices;

@RunWith(RobolectricTestRunner.class)
public class MyHelloActivityTest {

    @After
    public void destroy() {
        ChatRoomActivityTest.cleanup();
    }

    /**
     * Returns -1 while the RecyclerView has no adapter, so a wait for a count of 0 cannot pass
     * before the list is bound.
     */
    private static int count(MyHelloActivity act, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) act.findViewById(id)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    @Test
    public void greetingsListAddAndAnotherBatch() {
        loginIm("10008");
        MyHelloActivity.forward(caller());
        MyHelloActivity act = start(MyHelloActivity.class);
        // The own list must be bound and empty while the recommended list holds exactly five
        // entries.
        TestApp.waitFor("lists", () -> count(act, R.id.mineRecyclerView) == 0 && count(act, R.id.recommendRecyclerView) == 5);
        act.findViewById(R.id.refresh_recommend).performClick();
        TestApp.waitFor("another batch", () -> count(act, R.id.recommendRecyclerView) == 5);

        act.findViewById(R.id.btn_add).performClick();
        AddHelloActivity add = start(AddHelloActivity.class);
        // Saving an empty text is refused with a toast and does not finish the form.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("内容不能为空", TestApp.lastToast());
        ((EditText) add.findViewById(R.id.edit)).setText("晚上一起看电影吗");
        add.findViewById(R.id.btn_save).performClick();
        TestApp.waitFor("saved", add::isFinishing);
        assertEquals("添加成功", TestApp.lastToast());
        // Reads the first greeting stored for 10008 under the greetings key of the fake server
        // state.
        JSONObject saved = ChatServices.ids(TestApp.server().state(), "greetings", "10008").getJSONObject(0);
        assertEquals("晚上一起看电影吗", saved.getString("content"));
        // The second-to-last entry of STARTED is paused and resumed. The test relies on this
        // resume to fetch the own list again, which must then hold the one new greeting.
        ChatRoomActivityTest.STARTED.get(ChatRoomActivityTest.STARTED.size() - 2).pause().resume();
        TestApp.waitFor("mine reloaded", () -> count(act, R.id.mineRecyclerView) == 1);
        assertTrue(TestApp.texts(act.findViewById(R.id.mineRecyclerView)).contains("晚上一起看电影吗"));

        // A separately built AddHelloActivity acts as the caller. forward(host, 7) opens the
        // screen in the mode where a tap picks a greeting.
        AbsActivity host = Robolectric.buildActivity(AddHelloActivity.class).setup().get();
        MyHelloActivity.forward(host, 7);
        MyHelloActivity pick = start(MyHelloActivity.class);
        TestApp.waitFor("mine", () -> ((RecyclerView) pick.findViewById(R.id.mineRecyclerView)).getChildCount() == 1);
        ((RecyclerView) pick.findViewById(R.id.mineRecyclerView)).getChildAt(0).performClick();
        assertTrue(pick.isFinishing());
        // Picking finishes the screen with result code 1001, and its helloId extra is the stored
        // id.
        assertEquals(1001, shadowOf(pick).getResultCode());
        assertEquals(saved.getString("id"), shadowOf(pick).getResultIntent().getStringExtra("helloId"));
        // Empties the stored greetings so later tests see 10008 with none.
        ChatServices.ids(TestApp.server().state(), "greetings", "10008").clear();
    }
}
