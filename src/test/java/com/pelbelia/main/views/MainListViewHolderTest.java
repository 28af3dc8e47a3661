/*
 * Drives the ranking tab of MainActivity against the in-process test server. Each test seeds
 * users, families and coin records into the shared server State, logs one user in, opens a board
 * and checks the header's top three, the list rows and the empty tip. Seeding writes straight into
 * State under its lock. open() and then show() find a page by its pager position. The state is
 * copied before each test and put back after it, so seeded data never reaches the next test. The
 * waits poll until the asynchronous loads have landed.
 */
package com.pelbelia.main.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.FollowEvent;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.Handler;
import apiserver.Reply;
import apiserver.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class MainListViewHolderTest {

    /**
     * Seconds in a day. Record ages and mNow are both in seconds, so 7 * DAY places a record one
     * week back.
     */
    private static final long DAY = 86400;
    /**
     * State of the shared test server; every read or write here holds its monitor.
     */
    private State mState;
    /**
     * Deep copy of the state's root, taken in setUp with key order kept and restored in tearDown.
     */
    private JSONObject mSaved;
    /**
     * Pager of the rank tab, set by open() and used by every later show() in the same test.
     */
    private ViewPager mPager;
    /**
     * Now in Unix seconds, fixed once in setUp, so every record's addtime is measured from the
     * same instant.
     */
    private long mNow;

    @Before
    public void setUp() {
        mState = TestApp.server().state();
        synchronized (mState) {
            // Serializing and parsing again gives a copy that does not share maps with the live
            // state, so later changes by the test or the server leave the snapshot as it was.
            mSaved = JSON.parseObject(mState.root().toJSONString(), Feature.OrderedField);
            // Each test starts with no coin records, so the boards rank only what the test itself
            // writes.
            mState.list("coin_records").clear();
        }
        mNow = System.currentTimeMillis() / 1000;
    }

    @After
    public void tearDown() {
        synchronized (mState) {
            // The whole root is replaced rather than single changes undone, which also drops users
            // and families added during the test.
            mState.root().clear();
            mState.root().putAll(mSaved);
        }
    }

    /** A user "U"+id of the server; extra fields as key, value pairs. */
    private JSONObject user(String id, int sex, int isauth, Object... fields) {
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        u.put("user_nicename", "U" + id);
        u.put("sex", sex);
        u.put("isauth", isauth);
        u.put("isvip", 0);
        u.put("online", 3);
        u.put("coin", "0");
        // The token matches the "t" + uid that open() logs in with.
        u.put("token", "t" + id);
        // Extra pairs are put after the defaults, so a pair such as "online", 0 overrides one of
        // them. An odd number of values fails with an index error.
        for (int i = 0; i < fields.length; i += 2) {
            u.put((String) fields[i], fields[i + 1]);
        }
        synchronized (mState) {
            mState.list("users").add(u);
        }
        return u;
    }

    /** Coin records as MeServices keeps them: uid gives touid a gift of coin, ago seconds before now. */
    private void spend(String uid, String touid, int coin, long ago) {
        // Each gift makes two records, both action 2 with the same amount and time: the giver's
        // with type 0 and the receiver's with type 1. For example, spend("41001", "41006", 500,
        // 60) records 500 spent by 41001 and 500 received by 41006, a minute before mNow.
        record(uid, touid, 0, 2, coin, ago);
        record(touid, uid, 1, 2, coin, ago);
    }

    private void record(String uid, String touid, int type, int action, int coin, long ago) {
        JSONObject r = new JSONObject(true);
        r.put("uid", uid);
        r.put("touid", touid);
        r.put("type", type);
        r.put("action", action);
        r.put("totalcoin", String.valueOf(coin));
        // ago is subtracted from mNow, so 60 means a minute before setUp and DAY the same moment
        // one day earlier.
        r.put("addtime", mNow - ago);
        synchronized (mState) {
            mState.list("coin_records").add(r);
        }
    }

    /** Logs uid in, opens MainActivity's Rank tab and shows board i (0 contribute, 1 profit, 2 invite, 3 guild). */
    private View open(String uid, int board) {
        TestApp.login(uid, "t" + uid);
        // The server login and the app's user bean must agree, so the bean is rebuilt from the
        // server's record of uid.
        CommonAppConfig.getInstance().setUserBean(JSON.parseObject(TestApp.server().state().userById(uid).toJSONString(), UserBean.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After switching to the rank tab, the visible child of container is that tab. Its pager
        // is kept in mPager; if several children were visible, the last one would win.
        activity.findViewById(R.id.btn_list).performClick();
        ViewGroup container = activity.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                mPager = container.getChildAt(i).findViewById(R.id.viewPager);
            }
        }
        return show(board);
    }

    private View show(int board) {
        ((View) mPager.getParent()).findViewById(new int[]{R.id.btn_contribute, R.id.btn_profit, R.id.btn_invite, R.id.btn_guild}[board]).performClick();
        View[] page = new View[1];
        // The pager can hold neighbouring pages as well. The wanted page is the child whose pager
        // position equals board, and it is accepted only once it has inflated children.
        TestApp.waitFor("page " + board, () -> {
            for (int i = 0; i < mPager.getChildCount(); i++) {
                View child = mPager.getChildAt(i);
                page[0] = position(child) == board && ((ViewGroup) child).getChildCount() > 0 ? child : page[0];
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The pager's position of a page (ViewPager keeps it in its layout params). */
    private static int position(View child) {
        try {
            // position is not public on ViewPager.LayoutParams, so it is read by reflection. A
            // failed lookup fails the test as an AssertionError.
            Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
            field.setAccessible(true);
            return field.getInt(child.getLayoutParams());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static TextView text(View page, int id) {
        return page.findViewById(id);
    }

    private static void waitText(View page, int id, String text) {
        // Waits until the slot both shows the text and is visible. A text match on a hidden slot
        // does not satisfy it.
        TestApp.waitFor(text, () -> text.equals(text(page, id).getText().toString()) && text(page, id).getVisibility() == View.VISIBLE);
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recyclerView);
    }

    /** Row of rank (4 = the list's first row). */
    private static View row(View page, int rank) {
        RecyclerView rv = list(page);
        // The list is measured and laid out at 1000 by 3000 pixels before a child is read, so the
        // rows of these small boards exist as children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        // Ranks 1 to 3 sit in the header, so rank 4 is child 0 and rank 6 is child 2.
        return rv.getChildAt(rank - 4);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Empties the queue of started intents, so the next nextStarted() returns only what a later
     * click starts.
     */
    private static void drainStarted() {
        while (nextStarted() != null) {
            nextStarted();
        }
    }

    @Test
    public void eachBoardLoadsItsRankingWithTopThreeInTheHeader() {
        // Givers 41001 to 41005 spend 500, 400, 300, 200 and 100. The first two give to 41006 (900
        // in all) and the rest to 41007 (600), so the contribute board has five entries and the
        // profit board two.
        for (int i = 1; i <= 5; i++) {
            user("4100" + i, 1, 0);
        }
        // 41006 owns family 7 and 41007 was invited by 41001; both are sex 2 and verified.
        user("41006", 2, 1, "familyid", 7);
        user("41007", 2, 1, "invite_uid", "41001");
        synchronized (mState) {
            mState.root().put("families", JSON.parseArray("[{\"id\":\"7\",\"name\":\"星光公会\",\"badge\":\"\",\"uid\":\"41006\"}]"));
        }
        for (int i = 1; i <= 5; i++) {
            spend("4100" + i, i < 3 ? "41006" : "41007", 600 - 100 * i, 60);
        }
        // Two action 6 records for 41007, one now and one a week back, which feed the invite board
        // of its inviter 41001.
        record("41007", "0", 1, 6, 250, 60);
        record("41007", "0", 1, 6, 100, 7 * DAY);
        // Contribute board: three givers in the header and the other two in the list, whose first
        // row is rank 4.
        View page = open("41001", 0);
        waitText(page, R.id.name_3, "U41003");
        assertEquals("U41001", text(page, R.id.name_1).getText().toString());
        assertEquals("U41002", text(page, R.id.name_2).getText().toString());
        assertEquals(2, list(page).getAdapter().getItemCount());
        // A row's text starts with its rank number.
        assertEquals("4\n", TestApp.texts(row(page, 4)).substring(0, 2));
        assertEquals(View.GONE, page.findViewById(R.id.no_data_tip).getVisibility());

        // Short board: two earners only, both in the header, the tip shown.
        page = show(1);
        waitText(page, R.id.name_2, "U41007");
        assertEquals("U41006", text(page, R.id.name_1).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.name_3).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data_tip).getVisibility());

        // Invite board: the recharges of the users each user invited.
        page = show(2);
        waitText(page, R.id.name_1, "U41001");
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data_tip).getVisibility());
        // On the last-week invite board, rank 1's slot shows a reward text.
        page.findViewById(R.id.btn_last_week).performClick();
        waitText(page, R.id.votes_1, "奖励500钻石");

        // Guild board: the family's total under its name; nothing last week.
        View guild = show(3);
        waitText(guild, R.id.name_1, "星光公会");
        // 900 is 500 + 400 from the gifts to 41006, the family's only member. No online dot is
        // shown for a guild.
        assertEquals("900金币", text(guild, R.id.votes_1).getText().toString());
        assertEquals(View.GONE, guild.findViewById(R.id.on_line1).getVisibility());
        // Every gift is a minute old, so last week's guild board is empty: the header slots are
        // invisible, the tip is shown and there are no rows.
        guild.findViewById(R.id.btn_last_week).performClick();
        TestApp.waitFor("empty board", () -> guild.findViewById(R.id.name_1).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, guild.findViewById(R.id.no_data_tip).getVisibility());
        assertEquals(0, list(guild).getAdapter().getItemCount());
    }

    @Test
    public void periodTabReloadsOnlyWhenItChanges() {
        // 42001 spends today, 42002 one day back and 42003 one week back, so each period has a
        // different leader.
        user("42001", 1, 0);
        user("42002", 1, 0);
        user("42003", 1, 0);
        user("42004", 1, 0);
        user("42009", 2, 1);
        spend("42001", "42009", 10, 60);
        spend("42002", "42009", 50, DAY);
        spend("42003", "42009", 70, 7 * DAY);
        View page = open("42001", 0);
        waitText(page, R.id.name_1, "U42001");
        // The contribute board offers no total tab.
        assertEquals(View.GONE, page.findViewById(R.id.btn_total).getVisibility());
        page.findViewById(R.id.btn_last_day).performClick();
        waitText(page, R.id.name_1, "U42002");
        page.findViewById(R.id.btn_last_week).performClick();
        waitText(page, R.id.name_1, "U42003");

        // This spend is added after the last-day board was loaded, so it appears only if that
        // board is requested again.
        spend("42004", "42009", 80, DAY);
        // Clicking the tab that is already selected must not reload. The wait passes at its first
        // check, and the header still shows 42003.
        page.findViewById(R.id.btn_last_week).performClick();
        TestApp.waitFor("idle", () -> true);
        assertEquals("U42003", text(page, R.id.name_1).getText().toString());
        // Changing the tab does reload, and 42004's 80 now ranks above 42002's 50.
        page.findViewById(R.id.btn_last_day).performClick();
        waitText(page, R.id.name_1, "U42004");
        assertEquals("U42002", text(page, R.id.name_2).getText().toString());

        // The guild board labels the two periods differently and hides the month and total tabs.
        View guild = show(3);
        assertEquals("昨日结算", text(guild, R.id.btn_last_day).getText().toString());
        assertEquals("上周结算", text(guild, R.id.btn_last_week).getText().toString());
        assertEquals(View.GONE, guild.findViewById(R.id.btn_month).getVisibility());
        assertEquals(View.GONE, guild.findViewById(R.id.btn_total).getVisibility());
    }

    @Test
    public void pullRefreshesAndLoadMoreAppendsUntilAnEmptyPage() {
        user("43099", 2, 1);
        // Users 43010 to 43034 spend 990 down to 966, so rank follows the id and 43010 leads;
        // there are 25 entries in all.
        for (int i = 10; i < 35; i++) {
            user("430" + i, 1, 0);
            spend("430" + i, "43099", 1000 - i, 60);
        }
        View page = open("43010", 0);
        waitText(page, R.id.name_1, "U43010");
        RecyclerView rv = list(page);
        // The first page fills the three header slots and 17 rows, 20 entries in all.
        assertEquals(17, rv.getAdapter().getItemCount());
        SmartRefreshLayout refresh = page.findViewById(R.id.smartRefreshLayout);
        assertTrue(refresh.autoLoadMore());
        // The second page appends the remaining 5 rows. The third page is empty, after which load
        // more no longer starts.
        TestApp.waitFor("page 2", () -> rv.getAdapter().getItemCount() == 22 && refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        TestApp.waitFor("empty page 3", () -> refresh.getState() == RefreshState.None);
        assertEquals(22, rv.getAdapter().getItemCount());
        assertFalse(refresh.autoLoadMore());

        // A new 5000 gift puts 43050 first. A pull refresh replaces the list with a fresh first
        // page of 17 rows instead of appending to it.
        user("43050", 1, 0);
        spend("43050", "43099", 5000, 60);
        assertTrue(refresh.autoRefresh());
        waitText(page, R.id.name_1, "U43050");
        TestApp.waitFor("page 1 again", () -> rv.getAdapter().getItemCount() == 17);
    }

    @Test
    public void headerAndRowsShowRewardsGapsAndNames() {
        user("44001", 1, 0);
        user("44011", 2, 1, "isvip", 1);
        user("44012", 2, 1, "rank_switch", 1);
        user("44013", 2, 1, "online", 0);
        user("44014", 2, 1);
        user("44015", 2, 1);
        // 44001 gives 44011 to 44015 the amounts 850, 700, 550, 400 and 250 one day back. Each of
        // them gives 44001 100 to 500 today.
        for (int i = 1; i <= 5; i++) {
            spend("44001", "4401" + i, 1000 - 150 * i, DAY);
            spend("4401" + i, "44001", 100 * i, 60);
        }
        // On 44001's profit board only 44001 has earned today, so the tip shows. Yesterday's board
        // ranks 44011 to 44015.
        View page = open("44001", 1);
        TestApp.waitFor("day", () -> page.findViewById(R.id.no_data_tip).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btn_last_day).performClick();
        waitText(page, R.id.votes_3, "奖励300钻石");
        // 44011 is vip and is drawn in red. 44012 has rank_switch set and is shown as 神秘人 in gold.
        // 44013 has online 0, and its online view is visible.
        assertEquals("U44011", text(page, R.id.name_1).getText().toString());
        assertEquals(page.getResources().getColor(R.color.red), text(page, R.id.name_1).getCurrentTextColor());
        assertEquals("神秘人", text(page, R.id.name_2).getText().toString());
        assertEquals(page.getResources().getColor(R.color.color_ffd700), text(page, R.id.name_2).getCurrentTextColor());
        assertEquals("奖励1000钻石", text(page, R.id.votes_1).getText().toString());
        assertEquals("600钻石", text(page, R.id.votes_2).getText().toString());
        assertEquals("奖励300钻石", text(page, R.id.votes_3).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.on_line3).getVisibility());
        // Row 4 is 44014: it has a claim button and its amount, and no gap view.
        View row = row(page, 4);
        assertEquals("未领取", text(row, R.id.btn_receive).getText().toString());
        assertEquals("100钻石", text(row, R.id.votes).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.votes_view).getVisibility());

        // Today on the contribute board (no rewards): the gap to the rank above instead.
        View con = show(0);
        waitText(con, R.id.votes_2, "100.0");
        assertEquals("U44015", text(con, R.id.name_1).getText().toString());
        assertEquals(View.GONE, con.findViewById(R.id.votes_1).getVisibility());
        assertEquals(View.GONE, con.findViewById(R.id.receive1).getVisibility());
        row = row(con, 4);
        assertEquals(View.VISIBLE, row.findViewById(R.id.votes_view).getVisibility());
        assertEquals("100.0", text(row, R.id.votes2).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.btn_receive).getVisibility());
    }

    @Test
    public void rankRewardIsPaidOnce() {
        // 45011 starts with 5 coins and received 300 yesterday, while 45012 received 200. That
        // makes 45011 rank 1 on yesterday's profit board.
        user("45001", 1, 0, "coin", "20");
        user("45011", 2, 1, "coin", "5");
        user("45012", 2, 1);
        spend("45001", "45011", 300, DAY);
        spend("45001", "45012", 200, DAY);
        View page = open("45011", 1);
        TestApp.waitFor("day", () -> page.findViewById(R.id.no_data_tip).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btn_last_day).performClick();
        waitText(page, R.id.receive1, "未领取");
        page.findViewById(R.id.receive1).performClick();
        waitText(page, R.id.receive1, "已领取");
        assertEquals("领取成功", TestApp.lastToast());
        // 5 + 1000 = 1005: the claim credits 1000 and appends an action 7 record of 1000 for
        // 45011.
        assertEquals("1005", mState.userById("45011").getString("coin"));
        JSONObject paid = (JSONObject) mState.list("coin_records").get(mState.list("coin_records").size() - 1);
        assertEquals("45011 7 1000", paid.getString("uid") + " " + paid.getString("action") + " " + paid.getString("totalcoin"));

        // A second claim, and a claim on 45012's slot by 45011, are both refused. Neither changes
        // the coins or 45012's label.
        page.findViewById(R.id.receive1).performClick();
        TestApp.waitFor("refusal", () -> "奖励已领取".equals(TestApp.lastToast()));
        page.findViewById(R.id.receive2).performClick();
        TestApp.waitFor("not yours", () -> "没有可领取的奖励".equals(TestApp.lastToast()));
        assertEquals("1005", mState.userById("45011").getString("coin"));
        assertEquals("未领取", text(page, R.id.receive2).getText().toString());
    }

    @Test
    public void tapsOpenChatOrHomeOrToast() {
        user("46001", 2, 1);
        user("46011", 1, 1);
        user("46012", 2, 1);
        user("46013", 2, 0);
        user("46014", 2, 1, "rank_switch", 1);
        user("46015", 1, 0);
        // Profit board order: 46011 900, 46012 800, 46013 700, 46001 600, 46014 500, 46015 400.
        spend("46015", "46011", 900, 60);
        spend("46015", "46012", 800, 60);
        spend("46015", "46013", 700, 60);
        spend("46015", "46001", 600, 60);
        spend("46015", "46014", 500, 60);
        spend("46011", "46015", 400, 60);
        View page = open("46001", 1);
        waitText(page, R.id.name_3, "U46013");
        drainStarted();
        // 46011 is sex 1 and opens a chat. 46012 is sex 2 and verified, so it opens its home with
        // toUid. 46013 is unverified and only shows a toast.
        page.findViewById(R.id.item_1).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        page.findViewById(R.id.item_2).performClick();
        Intent home = nextStarted();
        assertEquals(UserHomeNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("46012", home.getStringExtra("toUid"));
        page.findViewById(R.id.item_3).performClick();
        assertEquals("该用户暂未认证", TestApp.lastToast());

        // Rows: oneself and 神秘人 do nothing; sex 1 opens the chat even unverified.
        row(page, 4).performClick();
        row(page, 5).performClick();
        assertNull(nextStarted());
        row(page, 6).performClick();
        assertEquals(ChatRoomActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The contribute board's header does not react.
        View contribute = show(0);
        waitText(contribute, R.id.name_1, "U46015");
        contribute.findViewById(R.id.item_2).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void followEventUpdatesTheRow() {
        user("47001", 2, 1);
        // 47001 gives 99, 98, 97 and 96 to 47011 to 47014, so 47014 ends up as row 4.
        for (int i = 1; i <= 4; i++) {
            user("4701" + i, 1, 1);
            spend("47001", "4701" + i, 100 - i, 60);
        }
        View page = open("47001", 1);
        waitText(page, R.id.name_3, "U47013");
        drainStarted();
        row(page, 4).performClick();
        // The intent a row starts carries that user's follow state. The FollowEvent for 47014
        // flips it for the next tap.
        assertFalse(nextStarted().getBooleanExtra("following", true));
        EventBus.getDefault().post(new FollowEvent("47014", 1));
        row(page, 4).performClick();
        assertTrue(nextStarted().getBooleanExtra("following", false));
    }

    @Test
    public void shorterBoardWithinTheHeaderDelayDrawsItsOwnEntries() {
        // 48001 to 48003 spend 10, 20 and 30 a day back, and 48004 spends 40 today. That gives
        // three entries yesterday and one today.
        for (int i = 1; i <= 4; i++) {
            user("4800" + i, 1, 0);
            spend("4800" + i, "48009", 10 * i, i < 4 ? DAY : 60);
        }
        user("48009", 2, 1);
        View page = open("48004", 0);
        waitText(page, R.id.name_1, "U48004");
        page.findViewById(R.id.btn_last_day).performClick();
        TestApp.waitFor("yesterday", 0, () -> page.findViewById(R.id.name_3).getVisibility() == View.VISIBLE);
        // Going back to today must clear the header slots that the three-entry board filled: slot
        // 3 is hidden and slot 2 is empty.
        page.findViewById(R.id.btn_day).performClick();
        TestApp.waitFor("today", 0, () -> page.findViewById(R.id.name_3).getVisibility() == View.INVISIBLE);
        waitText(page, R.id.name_1, "U48004");
        assertEquals("", text(page, R.id.name_2).getText().toString());
    }

    @Test
    public void refusedPagesStopTheIndicatorAndAreAskedAgain() {
        user("49001", 2, 1, "familyid", 7);
        user("49002", 1, 0);
        synchronized (mState) {
            mState.root().put("families", JSON.parseArray("[{\"id\":\"7\",\"name\":\"F7\",\"uid\":\"49001\"}]"));
        }
        spend("49002", "49001", 100, 60);
        // Wraps the server's handlers for two rank calls. While refuse[0] is set they reply with a
        // failure; otherwise they call the saved original. The guild wrapper also records each
        // requested page number p.
        Map<String, Handler> handlers = MainHomeViewHolderTest.get(TestApp.server(), "mHandlers");
        Map<String, Handler> real = new HashMap<>(handlers);
        boolean[] refuse = {false};
        List<Integer> pages = new ArrayList<>();
        for (String name : new String[]{"Rank.consumeList", "Rank.familyGuildRankList"}) {
            // Each loop iteration has its own name, which its lambda captures.
            handlers.put(name, req -> {
                if (name.contains("Guild")) {
                    pages.add(req.num("p"));
                }
                return refuse[0] ? Reply.fail(1, "稍后再试") : real.get(name).handle(req);
            });
        }
        try {
            View page = open("49002", 3);
            waitText(page, R.id.name_1, "F7");
            SmartRefreshLayout refresh = page.findViewById(R.id.smartRefreshLayout);
            refuse[0] = true;
            // Page 2 is refused, and the indicator must still return to None. Asking again
            // requests page 2 rather than 3, and with a single family it is empty, so the pages
            // are 1, 2, 2.
            assertTrue(refresh.autoLoadMore());
            TestApp.waitFor("refused page 2", () -> refresh.getState() == RefreshState.None);
            refuse[0] = false;
            assertTrue(refresh.autoLoadMore());
            TestApp.waitFor("empty page 2", () -> refresh.getState() == RefreshState.None && pages.size() == 3);
            assertEquals("[1, 2, 2]", pages.toString());

            View con = show(0);
            waitText(con, R.id.name_1, "U49002");
            SmartRefreshLayout conRefresh = con.findViewById(R.id.smartRefreshLayout);
            // A refused refresh keeps the board that was already drawn.
            refuse[0] = true;
            assertTrue(conRefresh.autoRefresh());
            TestApp.waitFor("refused refresh", () -> conRefresh.getState() == RefreshState.None);
            assertEquals("U49002", text(con, R.id.name_1).getText().toString());
        } finally {
            // The handler map belongs to the shared server, and tearDown does not restore it, so
            // the originals are put back here.
            handlers.putAll(real);
        }
    }
}
