/*
 * Exercises the family owner screens against the in-process ApiServer: the member list, search,
 * refresh and paging in MyFamilyActivity, and per-period income in FamilyUserIncomeActivity. Tests
 * seed families, users and coin records directly in server state, log in with Screens.login, and
 * start screens from Screens.host. Some tests replace a server handler through the map returned by
 * handlers(). They put the original back in a finally block so that later tests reach the real
 * endpoint.
 */
package com.pelbelia.main.activity;

import static com.pelbelia.main.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import apiserver.ApiServer;
import apiserver.Handler;
import apiserver.Reply;

@RunWith(RobolectricTestRunner.class)
public class MyFamilyActivityTest {

    private final ApiServer mServer = TestApp.useServer();

    private MyFamilyActivity open() {
        MyFamilyActivity.forward(host());
        return TestApp.nextActivity(MyFamilyActivity.class);
    }

    @Test
    public void searchRefreshAndMemberIncomeByPeriod() {
        // Set up by the server's admin: a new owner and an anchor with a gift yesterday and a call today.
        String anchor = login(mServer, "主播阿紫", 2);
        String owner = login(mServer, "会长阿青", 1);
        // Locks the server state, so the family, the membership and both coin records appear
        // together to any other code locking the same object.
        synchronized (mServer.state()) {
            long id = mServer.state().nextId();
            long now = mServer.state().now();
            // Noon of the previous local day, as epoch seconds; noon keeps the time well inside
            // yesterday whatever the current hour.
            long yesterday = LocalDate.now().minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
            mServer.state().list("families").add(new JSONObject().fluentPut("id", id).fluentPut("uid", owner)
                    .fluentPut("name", "青紫公会").fluentPut("divide_family", 20));
            // familyid links the anchor to the new family; the owner is linked through the
            // family's uid.
            mServer.state().userById(anchor).put("familyid", id);
            mServer.state().list("coin_records").add(JSONObject.parseObject("{\"uid\":\"" + anchor + "\",\"type\":1,\"action\":1,\"totalcoin\":\"200\",\"addtime\":" + now + "}"));
            mServer.state().list("coin_records").add(JSONObject.parseObject("{\"uid\":\"" + anchor + "\",\"type\":1,\"action\":2,\"totalcoin\":\"50\",\"addtime\":" + yesterday + "}"));
        }
        MyFamilyActivity my = open();
        RecyclerView list = my.findViewById(R.id.memberRecyclerView);
        TestApp.waitFor("members", () -> list.getAdapter().getItemCount() == 3);
        // The total of 50.00 and the 20% commission follow from the seeded records and from
        // divide_family 20.
        assertEquals("50.00", text(my, R.id.family_all_income));
        assertEquals("20%", text(my, R.id.my_commission));
        EditText search = my.findViewById(R.id.edit_search);
        search.setText(anchor);
        // Searching by the anchor's id narrows the adapter to 2 items; an id that is not in the
        // family leaves 1.
        TestApp.waitFor("search result", () -> list.getAdapter().getItemCount() == 2);
        search.setText("10001");
        TestApp.waitFor("no match", () -> list.getAdapter().getItemCount() == 1);
        // The field takes only numbers and keeps the first 9 characters, so the 11-digit input
        // becomes 138000000.
        search.setText("13800000001");
        assertEquals("138000000", search.getText().toString());
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, search.getInputType());
        search.setText("");
        TestApp.waitFor("full list", () -> list.getAdapter().getItemCount() == 3);

        // Screens.login switches the logged-in user to the new anchor, so the next line logs the
        // owner back in before the refresh.
        mServer.state().userById(login(mServer, "主播阿白", 2)).put("familyid", mServer.state().userById(anchor).get("familyid"));
        TestApp.login(owner, "t" + owner);
        ((SmartRefreshLayout) my.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        // The test also waits for the child count, so that the new row is laid out before it is
        // clicked by position.
        TestApp.waitFor("refreshed list", () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        // The member count text reads 3 while the adapter holds 4 items.
        assertEquals("3", text(my, R.id.family_member_count));

        list.getChildAt(2).performClick();
        FamilyUserIncomeActivity income = TestApp.nextActivity(FamilyUserIncomeActivity.class);
        // The default period is yesterday: the 50-coin record (action 2) and no call income. The
        // family gift share of 10.00 is 20% of 50.
        TestApp.waitFor("yesterday", () -> "50.00".equals(text(income, R.id.anchorGiftIncome)) && "0.00".equals(text(income, R.id.anchorVideoIncome)));
        assertEquals("10.00", text(income, R.id.familyGiftIncome));
        income.findViewById(R.id.today).performClick();
        TestApp.waitFor("today", () -> "0.00".equals(text(income, R.id.anchorGiftIncome)) && "200.00".equals(text(income, R.id.anchorVideoIncome)));
        // The selected period button gets cash_all_bg2 and the previously selected one gets
        // cash_record_index2.
        assertEquals(R.drawable.cash_all_bg2, shadowOf(income.findViewById(R.id.today).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.cash_record_index2, shadowOf(income.findViewById(R.id.last_day).getBackground()).getCreatedFromResId());
        income.findViewById(R.id.month).performClick();
        // The month includes today's 200-coin record, and 40.00 is 20% of it.
        TestApp.waitFor("month", () -> "40.00".equals(text(income, R.id.familyVideoIncome)));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Handler> handlers() throws Exception {
        return (Map<String, Handler>) UserHomeNewActivityTest.field(mServer, "mHandlers");
    }

    @Test
    public void pageWithoutListThenSearchFindsMembersOfPageOne() throws Exception {
        String anchor = login(mServer, "主播阿橙", 2);
        String owner = login(mServer, "会长阿橙", 1);
        long id = mServer.state().nextId();
        mServer.state().list("families").add(new JSONObject().fluentPut("id", id).fluentPut("uid", owner).fluentPut("name", "橙公会"));
        mServer.state().userById(anchor).put("familyid", id);
        MyFamilyActivity my = open();
        RecyclerView list = my.findViewById(R.id.memberRecyclerView);
        TestApp.waitFor("members", () -> list.getAdapter().getItemCount() == 3);
        SmartRefreshLayout refresh = my.findViewById(R.id.smartRefreshLayout);
        // Until it is restored, every member request gets an empty object. The load-more must
        // therefore end with the no-more-data footer and the layout back at None.
        Handler real = handlers().put("Family.getFamilyMembers", req -> Reply.ok("", new JSONObject()));
        try {
            refresh.autoLoadMore();
            TestApp.waitFor("no more", () -> (boolean) ReflectionHelpers.getField(refresh, "mFooterNoMoreData") && refresh.getState() == RefreshState.None);
        } finally {
            handlers().put("Family.getFamilyMembers", real);
        }
        EditText search = my.findViewById(R.id.edit_search);
        // The prefixed text is typed first and then replaced by the bare id; the search must still
        // find the anchor after paging has stopped.
        search.setText("ID:" + anchor);
        search.setText(anchor);
        TestApp.waitFor("found", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void withoutFamilyInfoTheRefreshEnds() throws Exception {
        login(mServer, "用户阿灰", 1);
        AtomicInteger calls = new AtomicInteger();
        Handler real = handlers().get("Family.getMyFamilyInfo");
        // The first call reaches the real handler, for a user with no family; later calls fail
        // with code 1, so the pulled refresh must still finish.
        handlers().put("Family.getMyFamilyInfo", req -> calls.incrementAndGet() == 1 ? real.handle(req) : Reply.fail(1, "请稍后再试"));
        try {
            SmartRefreshLayout refresh = open().findViewById(R.id.smartRefreshLayout);
            TestApp.waitFor("no family", () -> calls.get() == 1);
            refresh.autoRefresh();
            TestApp.waitFor("refresh ends", () -> calls.get() == 2 && refresh.getState() == RefreshState.None);
        } finally {
            handlers().put("Family.getMyFamilyInfo", real);
        }
    }

    @Test
    public void memberIncomeRefusedShowsTheMessage() {
        login(mServer, "用户阿黑", 1);
        // The server refuses this income request for the logged-in user; its message becomes the
        // toast, and the amounts stay at 0.00.
        FamilyUserIncomeActivity.forward(host(), 10001, 1);
        FamilyUserIncomeActivity income = TestApp.nextActivity(FamilyUserIncomeActivity.class);
        TestApp.waitFor("message", () -> "你不是该公会成员".equals(TestApp.lastToast()));
        assertEquals("0.00", text(income, R.id.familyGiftIncome));
    }
}
