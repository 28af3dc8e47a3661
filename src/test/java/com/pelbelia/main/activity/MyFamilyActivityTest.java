package com.pelbelia.main.activity;

import static com.pelbelia.main.activity.CreateFamilyActivityTest.host;
import static com.pelbelia.main.activity.CreateFamilyActivityTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyFamilyActivityTest {

    private ApiServer mServer;
    private String mOwner;
    private String mAnchor;
    private JSONArray mMembers;

    /** A family set up by the server's admin: a new owner and one anchor with a gift yesterday and a call today. */
    @Before
    public void setUp() {
        mServer = TestApp.useServer();
        mAnchor = newUser(mServer, "主播阿紫", 2);
        mOwner = newUser(mServer, "会长阿青", 1);
        synchronized (mServer.state()) {
            long now = mServer.state().now();
            mMembers = JSONArray.parseArray("[{\"uid\":\"" + mOwner + "\",\"addtime\":0},{\"uid\":\"" + mAnchor + "\",\"addtime\":0}]");
            JSONObject family = new JSONObject();
            family.put("id", mServer.state().nextId());
            family.put("name", "青紫公会");
            family.put("divide_family", 20);
            family.put("members", mMembers);
            mServer.state().root().getJSONObject("families").put(mOwner, family);
            mServer.state().list("coin_records").add(JSONObject.parseObject("{\"touid\":\"" + mAnchor + "\",\"action\":\"call\",\"totalcoin\":200,\"addtime\":" + now + "}"));
            mServer.state().list("coin_records").add(JSONObject.parseObject("{\"touid\":\"" + mAnchor + "\",\"action\":\"gift\",\"totalcoin\":50,\"addtime\":"
                    + java.time.LocalDate.now().minusDays(1).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond() + "}"));
        }
    }

    private MyFamilyActivity open() {
        MyFamilyActivity.forward(host());
        return TestApp.nextActivity(MyFamilyActivity.class);
    }

    @Test
    public void searchRefreshAndMemberIncomeByPeriod() {
        MyFamilyActivity my = open();
        RecyclerView members = my.findViewById(R.id.memberRecyclerView);
        TestApp.waitFor("members", () -> members.getAdapter().getItemCount() == 3);
        assertEquals("50.00", ((TextView) my.findViewById(R.id.family_all_income)).getText().toString());
        assertEquals("20%", ((TextView) my.findViewById(R.id.my_commission)).getText().toString());
        EditText search = my.findViewById(R.id.edit_search);
        search.setText(mAnchor);
        TestApp.waitFor("search result", () -> members.getAdapter().getItemCount() == 2);
        search.setText("10001");
        TestApp.waitFor("no match", () -> members.getAdapter().getItemCount() == 1);
        search.setText("");
        TestApp.waitFor("full list", () -> members.getAdapter().getItemCount() == 3);

        String joined = newUser(mServer, "主播阿白", 2);
        TestApp.login(mOwner, "t" + mOwner);
        synchronized (mServer.state()) {
            mMembers.add(JSONObject.parseObject("{\"uid\":\"" + joined + "\",\"addtime\":0}"));
        }
        ((SmartRefreshLayout) my.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        TestApp.waitFor("refreshed list", () -> members.getAdapter().getItemCount() == 4);
        assertEquals("3", ((TextView) my.findViewById(R.id.family_member_count)).getText().toString());

        TestApp.waitFor("rows", () -> members.getChildCount() == 4);
        members.getChildAt(2).performClick();
        FamilyUserIncomeActivity income = TestApp.nextActivity(FamilyUserIncomeActivity.class);
        TextView call = income.findViewById(R.id.anchorVideoCallIncome);
        TextView gift = income.findViewById(R.id.anchorGiftIncome);
        TextView familyGift = income.findViewById(R.id.familyGiftIncome);
        TestApp.waitFor("yesterday", () -> "50.00".equals(gift.getText().toString()) && "0.00".equals(call.getText().toString()));
        assertEquals("10.00", familyGift.getText().toString());
        income.findViewById(R.id.today).performClick();
        TestApp.waitFor("today", () -> "0.00".equals(gift.getText().toString()) && "200.00".equals(call.getText().toString()));
        assertEquals(R.drawable.cash_all_bg2, shadowOf(income.findViewById(R.id.today).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.cash_record_index2, shadowOf(income.findViewById(R.id.last_day).getBackground()).getCreatedFromResId());
        income.findViewById(R.id.month).performClick();
        TestApp.waitFor("month", () -> "200.00".equals(call.getText().toString()));
        income.findViewById(R.id.week).performClick();
        TestApp.waitFor("week", () -> "40.00".equals(((TextView) income.findViewById(R.id.familyVideoCallIncome)).getText().toString()));
    }

    @Test
    public void userWithoutFamilySeesNoFamily() {
        newUser(mServer, "路人", 1);
        MyFamilyActivity my = open();
        RecyclerView members = my.findViewById(R.id.memberRecyclerView);
        long end = System.currentTimeMillis() + 1500;
        TestApp.waitFor("the server's answer", () -> System.currentTimeMillis() > end);
        assertEquals("", ((TextView) my.findViewById(R.id.family_name)).getText().toString());
        assertEquals(1, members.getAdapter().getItemCount());
    }
}
