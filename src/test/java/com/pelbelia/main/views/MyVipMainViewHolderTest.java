/*
 * Drives the VIP screen under Robolectric and checks both what it shows and what the server's
 * State ends up holding. Each test logs in through TestApp.loginNewUser and calls open(), which
 * routes to VipActivity and waits for the plans. pay() then picks a plan card, taps 开通 and picks a
 * row of the pay dialog. Coins, VIP fields, orders and switch values are read back straight from
 * State. mActivity is set only by open(), so open() must run before pay() or any wait that reads
 * the screen.
 */
package com.pelbelia.main.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.VipActivity;
import com.pelbelia.main.http.MainHttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import apiserver.State;

@RunWith(RobolectricTestRunner.class)
public class MyVipMainViewHolderTest {

    /**
     * The server's data, read directly so each assertion checks what the app's requests left there
     * rather than what the screen shows.
     */
    private final State mState = TestApp.server().state();
    /**
     * Assigned in open(); pay() and the lambdas in the tests read it, so it points at the most
     * recently opened VIP screen.
     */
    private VipActivity mActivity;

    /** Opens the VIP screen as the app does and waits for the plans of both pages. */
    private View open() {
        RouteUtil.forwardVip();
        // Takes the screen that RouteUtil.forwardVip started.
        mActivity = TestApp.nextActivity(VipActivity.class);
        View page = mActivity.findViewById(R.id.viewPager);
        // The plans load asynchronously and sit on two pager pages, so both the ￥30 and the ￥60
        // prices must be present before any card is tapped.
        TestApp.waitFor("plans", () -> TestApp.texts(page).contains("￥30") && TestApp.texts(page).contains("￥60"));
        return page;
    }

    /** Taps plan card n on the ordinary page, then 开通 and the pay row named payName. */
    private void pay(int card, String payName) {
        // card is a view id on the ordinary page (ly_bd_1 or ly_bd_2 in these tests), not an
        // index.
        mActivity.findViewById(card).performClick();
        mActivity.findViewById(R.id.tvKaitong).performClick();
        // The dialog fragment is found by its tag; polling covers the time before it is attached
        // after the 开通 tap.
        TestApp.waitFor("pay dialog", () -> mActivity.getSupportFragmentManager().findFragmentByTag("BuyVipPayDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("BuyVipPayDialogFragment");
        ViewGroup group = dialog.getDialog().findViewById(R.id.pay_group);
        // Every child of pay_group is cast to TextView, so a row of another type would throw. Each
        // row whose text equals payName is clicked; if none matches, nothing is clicked.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (payName.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                group.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Buys with coins: the chosen plan costs 800 coins and adds 90 days from today, sets isvip,
     * and the screen then reloads into its VIP state.
     */
    @Test
    public void pagesShowPlansByTypeAndCoinsBuyVip() {
        String uid = TestApp.loginNewUser("10001");
        View page = open();
        String texts = TestApp.texts(page);
        // The message argument prints every text on the pager, so a failure shows which of the
        // four pieces is missing.
        assertTrue(texts, texts.contains("普通会员特权") && texts.contains("超级会员特权") && texts.contains("￥60") && texts.contains("3个月"));
        // ly_bd_2 is the card whose purchase the later checks expect to cost 800 coins and add 90
        // days.
        pay(R.id.ly_bd_2, "金币支付");
        TestApp.waitFor("bought", () -> "开通成功".equals(TestApp.lastToast()));
        JSONObject user = mState.userById(uid);
        // Worked: the coin record below holds 800 as totalcoin, so this user's 1000 coins end at
        // 1000 - 800 = 200.
        assertEquals("200", user.getString("coin"));
        assertEquals(1, user.getIntValue("isvip"));
        // vip_endtime is compared as an ISO date string, today plus 90 days, so client and server
        // must agree on the current day.
        assertEquals(LocalDate.now().plusDays(90).toString(), user.getString("vip_endtime"));
        // The purchase is the last coin record appended. Its uid, action code 4 and amount are
        // checked together as one joined string.
        JSONObject record = (JSONObject) mState.list("coin_records").get(mState.list("coin_records").size() - 1);
        assertEquals(uid + ",4,800", record.getString("uid") + "," + record.getString("action") + "," + record.getString("totalcoin"));
        // Both the cached user bean and the rank switch must reflect the new VIP state before the
        // reloaded plans are checked.
        TestApp.waitFor("vip here", () -> CommonAppConfig.getInstance().getUserBean().isVip() && mActivity.findViewById(R.id.st_rank_switch).isClickable());
        // The reloaded plans check the first one, and the cards show that one as chosen.
        TestApp.waitFor("plans reloaded", () -> mActivity.getDrawable(R.drawable.vip_jiege_jisuan_on).getConstantState()
                == mActivity.findViewById(R.id.ly_bd_2).getBackground().getConstantState());
    }

    /**
     * Three payments that must grant nothing: coins short for the ￥30 plan, an Alipay order whose
     * payment request fails, and PayPal, which is turned down on the tap itself.
     */
    @Test
    public void notEnoughCoinsUnpaidOrderAndPaypalGrantNothing() {
        String uid = TestApp.loginNewUser("10003");
        open();
        pay(R.id.ly_bd_1, "金币支付");
        TestApp.waitFor("refused", () -> "余额不足，请先充值".equals(TestApp.lastToast()));
        // The Alipay path still creates an order on the server before its payment request fails;
        // the vip_orders check below relies on that row.
        pay(R.id.ly_bd_1, "支付宝支付");
        TestApp.waitFor("unpaid", () -> "支付请求失败，请重试".equals(TestApp.lastToast()));
        JSONObject order = mState.find("vip_orders", "uid", uid);
        assertNotNull(order);
        // Worked: the ￥30 card gives an order with money 30, status 0 and type ali.
        assertEquals("30,0,ali", order.getString("money") + "," + order.getString("status") + "," + order.getString("type"));
        pay(R.id.ly_bd_1, "PayPal");
        // There is no wait here: the toast must already be shown when performClick returns.
        assertEquals("暂不支持该支付方式", TestApp.lastToast());
        // None of the three attempts made the user VIP, and the balance is 0.
        assertEquals(0, mState.userById(uid).getIntValue("isvip"));
        assertEquals("0", mState.userById(uid).getString("coin"));
    }

    /**
     * A user whose VIP ends today is refused both by the screen and by the server, while a VIP
     * user's switch change reaches both.
     */
    @Test
    public void switchesAreForVipOnly() {
        String uid = TestApp.loginNewUser("10002");
        // Setting vip_endtime to today before the screen opens is what makes this user count as
        // not VIP. Both the toast and the server's 1002 below follow from it.
        mState.userById(uid).put("vip_endtime", LocalDate.now().toString());
        open();
        Switch rank = mActivity.findViewById(R.id.st_rank_switch);
        // Reads CompoundButton's private listener field by reflection. Clicking before the screen
        // has installed its listener would toggle the switch without sending any request.
        TestApp.waitFor("switch listener", () -> ReflectionHelpers.getField(rank, "mOnCheckedChangeListener") != null);
        // The switch is pressed before the click, as in the skill settings test, so the change
        // counts as a tap by the user.
        rank.setPressed(true);
        rank.performClick();
        assertEquals("请开通会员后再使用该功能", TestApp.lastToast());
        // A one-element array lets the anonymous callback store the result code; -1 means no
        // answer has arrived yet.
        int[] code = {-1};
        // Calls the server directly, bypassing the screen's check, to prove that the server
        // refuses too.
        MainHttpUtil.openUserInfoSwitch("rank_switch", 1, new HttpCallback() {
            @Override
            public void onSuccess(int c, String msg, String[] info) {
                code[0] = c;
            }
        });
        // Only onSuccess is overridden, so the wait passes only if the refusal arrives there with
        // code 1002.
        TestApp.waitFor("server refusal", () -> code[0] == 1002);
        // rank_switch is still 0 after both the screen and the server refused the change.
        assertEquals(0, mState.userById(uid).getIntValue("rank_switch"));

        // Logs in again with "10002" but skips the vip_endtime edit. The wait below makes sure
        // this user, not uid, is the one the app now holds.
        String vip = TestApp.loginNewUser("10002");
        open();
        Switch greet = mActivity.findViewById(R.id.st_greet_switch);
        // Besides the listener, waits until the cached user bean belongs to this user and the
        // screen has made the switch clickable, so the tap is sent under the right account.
        TestApp.waitFor("switch listener", () -> ReflectionHelpers.getField(greet, "mOnCheckedChangeListener") != null
                && vip.equals(CommonAppConfig.getInstance().getUserBean().getId()) && greet.isClickable());
        greet.setPressed(true);
        greet.performClick();
        // The change must land both in the server's row and in the locally cached user bean.
        TestApp.waitFor("switch on", () -> mState.userById(vip).getIntValue("group_send_msg_switch") == 1
                && CommonAppConfig.getInstance().getUserBean().getGroupSendMsgSwitch() == 1);
    }
}
