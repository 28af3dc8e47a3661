package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatro.livea.TestApp;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    @Test
    public void fansVisitorsAndSubscribersListTheServersUsers() throws Exception {
        UserHomeNewActivityTest.data("follows").remove("10007");
        UserHomeNewActivityTest.login("10007");
        UserHomeNewActivity home = UserHomeNewActivityTest.home("10004");
        UserHomeNewActivityTest.tap(home.findViewById(R.id.btn_follow));
        TestApp.waitFor("follow", () -> UserHomeNewActivityTest.data("follows").getJSONObject("10007").containsKey("10004"));

        UserHomeNewActivityTest.login("10004");
        FansActivity.forward(home);
        FansActivity activity = TestApp.nextActivity(FansActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestApp.waitFor("fans", () -> TestApp.texts(list).contains("小鹿"));
        UserHomeNewActivityTest.tap(list.getChildAt(0));
        Intent chat = UserHomeNewActivityTest.nextIntent();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10007", ((UserBean) chat.getSerializableExtra("userBean")).getId());

        UserHomeNewActivityTest.tap(activity.findViewById(R.id.btn_visit));
        TestApp.waitFor("visitors", () -> list.getAdapter() != null && TestApp.texts(list).contains("小鹿") && TestApp.texts(list).contains("刚刚"));

        UserHomeNewActivityTest.tap(activity.findViewById(R.id.btn_subcribe));
        TestApp.waitFor("subscribers", () -> TestApp.texts(list).contains("阿杰") && TestApp.texts(list).contains("ID:10002"));
        UserHomeNewActivityTest.tap(list.getChildAt(0));
        assertEquals("10002", TestApp.nextActivity(UserHomeNewActivity.class).getIntent().getStringExtra("toUid"));

        UserHomeNewActivityTest.login("10008");
        FansActivity none = Robolectric.buildActivity(FansActivity.class, new Intent(home, FansActivity.class)).setup().get();
        TestApp.waitFor("no fans", () -> none.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据\n", TestApp.texts(none.findViewById(R.id.no_data_container)));
    }
}
