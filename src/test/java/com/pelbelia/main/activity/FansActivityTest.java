/*
 * Tests FansActivity, which shows fans, visitors and subscribers from the test server in one
 * RecyclerView, switched by buttons. The first test creates a follow through UserHomeNewActivity.
 * Signed in as the followed user, it then checks each tab's rows and where a tap on them leads,
 * and finally checks that a user with no fans sees the empty view. The second test writes visitors
 * and subscribes straight into server state and refreshes, checking that a reused row holder
 * carries nothing over from the previous user.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.custom.CommonRefreshView;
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
        // Clears earlier follows by 10007, so that the follow tap below starts from no entry.
        UserHomeNewActivityTest.data("follows").remove("10007");
        UserHomeNewActivityTest.login("10007");
        UserHomeNewActivity home = UserHomeNewActivityTest.home("10004");
        UserHomeNewActivityTest.tap(home.findViewById(R.id.btn_follow));
        TestApp.waitFor("follow", () -> UserHomeNewActivityTest.data("follows").getJSONObject("10007").containsKey("10004"));

        UserHomeNewActivityTest.login("10004");
        // The home activity serves only as the starting context; the list opened belongs to 10004,
        // who is now signed in.
        FansActivity.forward(home);
        FansActivity activity = TestApp.nextActivity(FansActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestApp.waitFor("fans", () -> TestApp.texts(list).contains("小鹿"));
        // Tapping a fan row opens a chat with that fan rather than the fan's home page.
        UserHomeNewActivityTest.tap(list.getChildAt(0));
        Intent chat = UserHomeNewActivityTest.nextIntent();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10007", ((UserBean) chat.getSerializableExtra("userBean")).getId());

        UserHomeNewActivityTest.tap(activity.findViewById(R.id.btn_visit));
        // The visitor tab swaps the list's adapter, so the wait also needs a non-null adapter; 刚刚
        // is the relative-time text expected for a fresh visit.
        TestApp.waitFor("visitors", () -> list.getAdapter() != null && TestApp.texts(list).contains("小鹿") && TestApp.texts(list).contains("刚刚"));

        UserHomeNewActivityTest.tap(activity.findViewById(R.id.btn_subcribe));
        TestApp.waitFor("subscribers", () -> TestApp.texts(list).contains("阿杰") && TestApp.texts(list).contains("ID:10002"));
        UserHomeNewActivityTest.tap(list.getChildAt(0));
        // Unlike a fan row, a subscriber row opens the user's home page.
        assertEquals("10002", TestApp.nextActivity(UserHomeNewActivity.class).getIntent().getStringExtra("toUid"));

        // 10008 is expected to have no fans, so the list shows the no-data container.
        UserHomeNewActivityTest.login("10008");
        FansActivity none = Robolectric.buildActivity(FansActivity.class, new Intent(home, FansActivity.class)).setup().get();
        TestApp.waitFor("no fans", () -> none.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据\n", TestApp.texts(none.findViewById(R.id.no_data_container)));
    }

    @Test
    public void refreshedRowsKeepNothingOfTheLastUser() throws Exception {
        // The icon checks below show that newUser(1) yields a man and newUser(2) a woman.
        JSONObject man = TaskCenterActivityTest.newUser(1);
        JSONObject woman = TaskCenterActivityTest.newUser(2);
        String me = TaskCenterActivityTest.newUser(2).getString("id");
        JSONObject root = TestApp.server().state().root();
        // One map, keyed by user id with a time as value, is installed as both my visitors and my
        // subscribers. Clearing and refilling it changes what either tab fetches next.
        JSONObject users = JSONObject.parseObject("{\"" + man.getString("id") + "\":0}");
        ((JSONObject) root.computeIfAbsent("visitors", k -> new JSONObject())).put(me, users);
        ((JSONObject) root.computeIfAbsent("subscribes", k -> new JSONObject())).put(me, users);
        // The same map feeds both tabs, so the row shows the man whichever tab the type extra 1
        // selects.
        FansActivity activity = Robolectric.buildActivity(FansActivity.class, new Intent().putExtra("type", 1)).setup().get();
        View row = shows(activity, man);
        // fans is hidden for the man and shown for the woman after the refresh. The refresh reuses
        // one holder, so any visibility left over from the man would fail here.
        assertEquals(View.GONE, row.findViewById(R.id.fans).getVisibility());
        users.clear();
        users.put(woman.getString("id"), TestApp.server().state().now());
        assertEquals(View.VISIBLE, refreshed(activity, woman).findViewById(R.id.fans).getVisibility());

        users.clear();
        users.put(man.getString("id"), TestApp.server().state().now());
        // Switches to subscribers, with the man back in the map.
        UserHomeNewActivityTest.tap(activity.findViewById(R.id.btn_subcribe));
        row = shows(activity, man);
        // coin shows for the man and hides for the woman, and icon_woman does the reverse. Both
        // checks run on one reused holder, so every bind must set each of these fields.
        assertEquals(View.VISIBLE, row.findViewById(R.id.coin).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.icon_woman).getVisibility());
        users.clear();
        users.put(woman.getString("id"), TestApp.server().state().now());
        row = refreshed(activity, woman);
        assertEquals(View.GONE, row.findViewById(R.id.coin).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_woman).getVisibility());
    }

    /** The list's one row once it shows user u. */
    private static View shows(FansActivity activity, JSONObject u) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Requiring exactly one child keeps a leftover row from the previous user from satisfying
        // the check.
        TestApp.waitFor(u.getString("user_nicename"), () -> list.getChildCount() == 1 && TestApp.texts(list).contains(u.getString("user_nicename")));
        return list.getChildAt(0);
    }

    /** Pulls the list again and returns its one row, the same holder, once it shows user u. */
    private static View refreshed(FansActivity activity, JSONObject u) {
        // The row is captured before the reload. The equality check after initData shows the same
        // view was rebound, which is what makes stale fields visible.
        View row = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0);
        ((CommonRefreshView) activity.findViewById(R.id.refreshView)).initData();
        assertEquals(row, shows(activity, u));
        return row;
    }
}
