/*
 * Exercises a user's home page against TestApp's shared fixture server: profile display, editing,
 * gift wall, dynamics, photos, following, header video, chat and menus, and buying a guard.
 * login() and home() reproduce how the app signs in and opens a home, and each waits for the
 * asynchronous loads it triggers. data() reads the server's state tables so assertions can check
 * what a tap stored. field() reaches into private view holders, tap() defeats ClickUtil's debounce
 * and drains the main looper, and menu() and nextIntent() read the latest dialog and the
 * started-intent queue. Several helpers are package-visible and static, so other tests reuse them.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.VoiceEvent;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.UserHomeGuardAdapter;
import com.pelbelia.main.bean.UserHomeGuardBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.views.UserHomeViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.rtmp.TXVodPlayer;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserHomeNewActivityTest {

    /**
     * Background colors of the follow button before and after following. color() compares against
     * them to detect the state.
     */
    private static final int FOLLOW = 0xFFFF5C8D;
    private static final int FOLLOWED = 0xFFBBBBBB;

    /** Logs in as uid with its base info and the config loaded, as the launch does. */
    static void login(String uid) {
        TestApp.login(uid, "token" + uid);
        // Both requests pass null callbacks, so their results are only seen through the polled
        // stores below.
        MainHttpUtil.getBaseInfo(null);
        CommonHttpUtil.getConfig(null);
        // Waits until the user bean belongs to this uid, not just any earlier login, and until the
        // config is stored in SpUtil.
        TestApp.waitFor("base info", () -> CommonAppConfig.getInstance().getUserBean() != null
                && uid.equals(CommonAppConfig.getInstance().getUserBean().getId()) && SpUtil.getInstance().getStringValue("config") != null);
    }

    /** Opens touid's home as the rows of a list do and waits for its profile. */
    static UserHomeNewActivity home(String touid) {
        RouteUtil.forwardUserHome(touid);
        UserHomeNewActivity activity = TestApp.nextActivity(UserHomeNewActivity.class);
        // The profile arrives asynchronously, and a non-null getUserObj() marks that it has been
        // applied.
        TestApp.waitFor("user home", () -> activity.getUserObj() != null);
        return activity;
    }

    /**
     * A missing table yields a new empty JSONObject that is not part of the server state. Reads
     * and removes on it are harmless, but writes to it are lost.
     */
    static JSONObject data(String key) {
        JSONObject obj = TestApp.server().state().root().getJSONObject(key);
        return obj == null ? new JSONObject() : obj;
    }

    /**
     * Searches the runtime class first and then each superclass, so private fields declared in a
     * parent are found too. The loop ends only by returning or by rethrowing NoSuchFieldException
     * once Object has been tried.
     */
    static Object field(Object obj, String name) throws Exception {
        for (Class<?> c = obj.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) {
                    throw e;
                }
            }
        }
    }

    /** A user's tap, not within 500 ms of an earlier one (ClickUtil's time may be left by an earlier test's clock). */
    static void tap(View view) throws Exception {
        Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        // Setting the static last-click time to -1000 puts the previous click far in the past, so
        // the debounce lets this click through.
        last.setLong(null, -1000);
        view.performClick();
        // Idling the main looper runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of the latest bottom menu whose text is text. */
    static void menu(String text) throws Exception {
        // Only the most recent dialog is searched. Its container's children are cast to TextView,
        // so a non-text child would throw ClassCastException.
        ViewGroup container = ShadowDialog.getLatestDialog().findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (text.equals(((TextView) container.getChildAt(i)).getText().toString())) {
                tap(container.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    static Intent nextIntent() {
        // Removes and returns the next intent from the application's started-activity queue, or
        // null when it is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int color(View view) {
        // Assumes the background is a GradientDrawable and reads the default color of its color
        // state list.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    /** How far an age badge's text stands out from the badge's background. */
    public static double contrast(TextView age) {
        // ColorUtils.calculateContrast returns a ratio from 1 to 21 and throws if the background
        // color is not opaque. The tests below require more than 2.
        return androidx.core.graphics.ColorUtils.calculateContrast(age.getCurrentTextColor(), color((View) age.getParent()));
    }

    @Test
    public void anotherUsersHomeShowsTheServersProfile() throws Exception {
        login("10001");
        UserHomeNewActivity activity = home("10004");
        View root = activity.findViewById(R.id.container);
        String texts = TestApp.texts(root);
        // Each value is expected somewhere in the page's combined text, matched as a substring and
        // not as a whole view.
        for (String s : new String[]{"小雨", "ID:10004", "四川", "温柔体贴，陪你聊天", "100", "评分:4.9", "98%", "23",
                "165cm", "46kg", "双子座", "在线", "温柔", "声音好听"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_zhenren).getVisibility());
        TestApp.waitFor("anchor level", () -> ((ImageView) activity.findViewById(R.id.level_anchor)).getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_more).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_profile).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_hi).getVisibility());
        // Opening another user's home records the viewer among that user's visitors.
        assertTrue(data("visitors").getJSONObject("10004").containsKey("10001"));
        assertTrue(contrast(activity.findViewById(R.id.age)) > 2);
        // Checks a second fixture user's badge, so the contrast holds for another profile as well.
        assertTrue(contrast(home("10002").findViewById(R.id.age)) > 2);

        activity.findViewById(R.id.ivCopy).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10004", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", TestApp.lastToast());

        RecyclerView labels = activity.findViewById(R.id.labelRecyclerView);
        TextView chip = labels.getChildAt(0).findViewById(R.id.content);
        assertEquals("温柔", chip.getText().toString());
        assertEquals(0xFFFF7799, chip.getCurrentTextColor());
        // The chip background uses the same color as the label text at alpha 0x80, about half
        // opacity.
        assertEquals(0x80FF7799, ((GradientDrawable) labels.getChildAt(0).getBackground()).getColor().getDefaultColor());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.giftRecyclerView)).getAdapter().getItemCount());

        ViewPager tabs = activity.findViewById(R.id.viewPager);
        // Switching tabs and then idling lets the second page lay out before its text is read.
        tabs.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestApp.texts(((ViewGroup) tabs.getChildAt(1))).contains("声音好听"));

        UserHomeNewActivity own = home("10001");
        assertEquals(View.VISIBLE, own.findViewById(R.id.btn_profile).getVisibility());
        // On one's own home the edit-profile button shows and the bottom action bar is hidden.
        assertEquals(View.GONE, own.findViewById(R.id.view_bottom).getVisibility());
        // An unknown uid gets a refusal toast and never sets a user bean, so the page stays
        // without one.
        RouteUtil.forwardUserHome("99999");
        UserHomeNewActivity nobody = TestApp.nextActivity(UserHomeNewActivity.class);
        TestApp.waitFor("refusal", () -> "用户不存在".equals(TestApp.lastToast()));
        assertEquals(null, nobody.getUserBean());

        JSONObject visits = data("visitors").getJSONObject("10001");
        // The visitors table may lack the entry altogether, and viewing one's own home must not
        // add a self-visit.
        assertTrue(visits == null || !visits.containsKey("10001"));
    }

    @Test
    public void editProfileFromOwnHomeShowsTheSavedNameOnReturn() throws Exception {
        String uid = TestApp.loginNewUser("10001");
        RouteUtil.forwardUserHome(uid);
        // A controller is built from the queued intent so the test can drive the home's lifecycle
        // later.
        ActivityController<UserHomeNewActivity> home = Robolectric.buildActivity(UserHomeNewActivity.class, nextIntent()).setup();
        TestApp.waitFor("user home", () -> home.get().getUserObj() != null);
        tap(home.get().findViewById(R.id.btn_profile));
        EditProfileActivity edit = TestApp.nextActivity(EditProfileActivity.class);
        // The sex extra comes from the new user's profile. The default of 0 would show that the
        // extra was missing.
        assertEquals(1, edit.getIntent().getIntExtra("sex", 0));
        ((EditText) edit.findViewById(R.id.edit_name)).setText("新昵称");
        edit.findViewById(R.id.btn_done).performClick();
        TestApp.waitFor("saved", edit::isFinishing);
        // Walking the home through stop and restart makes it resume and show the saved nickname,
        // which the server also holds.
        home.pause().stop().restart().start().resume();
        assertEquals("新昵称", ((TextView) home.get().findViewById(R.id.name)).getText().toString());
        assertEquals("新昵称", TestApp.server().state().userById(uid).getString("user_nicename"));
    }

    @Test
    public void giftWallDynamicsAndThePhotoViewer() throws Exception {
        login("10001");
        UserHomeNewActivity activity = home("10004");
        tap(activity.findViewById(R.id.btn_gift2));
        GiftCabActivity cab = TestApp.nextActivity(GiftCabActivity.class);
        // Polls until the gift count header reflects the fixture's gift total.
        TestApp.waitFor("gifts", () -> TestApp.texts(cab.findViewById(R.id.gift_count)).contains("共收到4个礼物"));
        assertEquals(2, ((RecyclerView) cab.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        tap(activity.findViewById(R.id.btnDynamic));
        MyDynamicActivity dynamics = TestApp.nextActivity(MyDynamicActivity.class);
        RecyclerView posts = dynamics.findViewById(R.id.recyclerView);
        // Waits for both fixture posts to be attached. The second child opens the photo viewer
        // with that post's image.
        TestApp.waitFor("posts", () -> posts.getChildCount() == 2);
        assertTrue(TestApp.texts(posts).contains("今天天气真好"));
        assertTrue(TestApp.texts(dynamics.findViewById(R.id.titleView)).contains("小雨的动态"));
        tap(posts.getChildAt(1));
        PhotoDetailActivity photo = TestApp.nextActivity(PhotoDetailActivity.class);
        assertTrue(photo.getIntent().getStringExtra("url").endsWith("/files/d10004_1.png"));
        tap(activity.findViewById(R.id.avatar));
        // Tapping the avatar opens another PhotoDetailActivity with the avatar image. It is
        // checked from the queue while the earlier viewer is still referenced.
        assertTrue(TestApp.nextActivity(PhotoDetailActivity.class).getIntent().getStringExtra("url").endsWith("/files/u10004.png"));
        photo.findViewById(R.id.img).performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void followThenReloadShowsFollowed() throws Exception {
        // Clears any follows left by another test so the button starts in the FOLLOW color.
        data("follows").remove("10005");
        login("10005");
        UserHomeNewActivity activity = home("10006");
        View follow = activity.findViewById(R.id.btn_follow);
        assertEquals(FOLLOW, color(follow));
        tap(follow);
        TestApp.waitFor("followed", () -> color(follow) == FOLLOWED);
        assertTrue(data("follows").getJSONObject("10005").containsKey("10006"));
        ((UserHomeViewHolder) field(activity, "mUserHomeViewHolder")).loadData();
        assertEquals(FOLLOWED, color(follow));

        UserHomeNewActivity again = home("10006");
        assertEquals(FOLLOWED, color(again.findViewById(R.id.btn_follow)));
        // A fresh home of the same user shows the follow and the fan count of 1.
        assertTrue(TestApp.texts(again.findViewById(R.id.fans)).contains("粉丝 1"));
        tap(again.findViewById(R.id.btn_follow));
        TestApp.waitFor("unfollowed", () -> color(again.findViewById(R.id.btn_follow)) == FOLLOW);
        assertFalse(data("follows").getJSONObject("10005").containsKey("10006"));

        // Opening one's own home and tapping follow is refused by the server with a toast.
        tap(home("10005").findViewById(R.id.btn_follow));
        TestApp.waitFor("refusal", () -> "不能关注自己".equals(TestApp.lastToast()));
    }

    @Test
    public void headerVideoPausesMutesAndTheHeadOpensTheWall() throws Exception {
        login("10001");
        UserHomeNewActivity activity = home("10004");
        UserHomeViewHolder holder = (UserHomeViewHolder) field(activity, "mUserHomeViewHolder");
        // Reaches the header's player through three private fields: the view holder, its
        // first-page holder, then the video holder's player.
        TXVodPlayer player = (TXVodPlayer) field(field(field(holder, "homeFirstViewHolder"), "mVideoVh"), "mPlayer");
        TestApp.waitFor("header video", player::isPlaying);
        AppBarLayout appBar = activity.findViewById(R.id.appBarLayout);
        assertTrue(appBar.getTotalScrollRange() > 0);
        // Collapsing the app bar by its full scroll range pauses the video and makes the top bar
        // fully opaque. An offset of 0 expands it again and resumes play.
        holder.onOffsetChanged(appBar, -appBar.getTotalScrollRange());
        assertFalse(player.isPlaying());
        assertEquals(1f, activity.findViewById(R.id.fl_top).getAlpha(), 0f);
        holder.onOffsetChanged(appBar, 0);
        assertTrue(player.isPlaying());
        // A VoiceEvent mutes or unmutes the header player directly.
        EventBus.getDefault().post(new VoiceEvent(true));
        assertTrue(player.isMute());
        EventBus.getDefault().post(new VoiceEvent(false));
        assertFalse(player.isMute());

        ViewPager wall = activity.findViewById(R.id.wall_pager);
        // Tapping a wall page opens the photo wall dialog with all three wall items and pauses the
        // header video. Closing the dialog resumes it.
        tap(wall.getChildAt(0));
        DialogFragment viewer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShowHomeDialogFragment");
        assertNotNull(viewer);
        assertFalse(player.isPlaying());
        assertEquals(3, ((ViewPager) viewer.getDialog().findViewById(R.id.wall_pager)).getAdapter().getCount());
        tap(viewer.getDialog().findViewById(R.id.btn_close));
        assertTrue(player.isPlaying());
    }

    @Test
    public void chatHiAndTheMoreMenu() throws Exception {
        login("10001");
        // Clears any block list for 10001 so the chat and hi buttons act without a blocked state.
        data("blacks").remove("10001");
        UserHomeNewActivity activity = home("10004");
        // Discards any intent still queued, so the next read is the one started by the chat tap.
        nextIntent();
        tap(activity.findViewById(R.id.btn_chat));
        Intent chat = nextIntent();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10004", ((UserBean) chat.getSerializableExtra("userBean")).getId());
        tap(activity.findViewById(R.id.btn_hi));
        // The hi button starts an activity whose intent carries a preset greeting as
        // dashanContent.
        assertEquals("你好，很高兴认识你", nextIntent().getStringExtra("dashanContent"));

        tap(activity.findViewById(R.id.btn_more));
        // The menu offers "拉黑", and once the block is stored it offers "取消拉黑".
        menu("拉黑");
        TestApp.waitFor("black", () -> "拉黑成功".equals(TestApp.lastToast()));
        assertTrue(data("blacks").getJSONObject("10001").containsKey("10004"));
        tap(activity.findViewById(R.id.btn_more));
        menu("取消拉黑");
        TestApp.waitFor("unblack", () -> "已取消拉黑".equals(TestApp.lastToast()));

        // State 1 is set only while the home opens and is reset straight away, so the rest of the
        // test runs with state 0. In state 1 the chat and gift buttons are hidden.
        CommonAppConfig.getInstance().setIsState(1);
        UserHomeNewActivity teen = home("10004");
        CommonAppConfig.getInstance().setIsState(0);
        assertEquals(View.GONE, teen.findViewById(R.id.btn_chat).getVisibility());
        assertEquals(View.GONE, teen.findViewById(R.id.btn_gift).getVisibility());
    }

    @Test
    public void buyingAGuardTakesCoinsAndListsTheBuyer() throws Exception {
        JSONObject buyer = TestApp.server().state().userById("10002");
        // A balance of 600 lets the first purchase succeed and leaves too little for the second
        // one.
        buyer.put("coin", "600");
        // Removing the owner's guard table makes the buyer the only guard.
        data("guards").remove("10005");
        login("10002");
        UserHomeNewActivity activity = home("10005");
        tap(activity.findViewById(R.id.btn_gift));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GuardDialogFragment");
        TextView price = dialog.getDialog().findViewById(R.id.diamon_count);
        // The dialog shows the default price once its data arrives. Selecting guard3 changes the
        // price to 500.
        TestApp.waitFor("price", () -> "50".equals(price.getText().toString()));
        tap(dialog.getDialog().findViewById(R.id.guard3));
        assertEquals("500", price.getText().toString());
        tap(dialog.getDialog().findViewById(R.id.btn_guard));
        TestApp.waitFor("guard", () -> "守护成功".equals(TestApp.lastToast()));
        // The purchase charges the price: 600 - 500 = 100. It adds an expense record and stores
        // 500 as the buyer's totalcoin.
        assertEquals("100", buyer.getString("coin"));
        ExpendActivityTest.shows("开通守护", "-500");
        assertEquals(500, data("guards").getJSONObject("10005").getJSONObject("10002").getIntValue("totalcoin"));

        tap(activity.findViewById(R.id.btn_gift));
        DialogFragment again = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GuardDialogFragment");
        TestApp.waitFor("price", () -> "50".equals(((TextView) again.getDialog().findViewById(R.id.diamon_count)).getText().toString()));
        // The guard6 option costs more than the 100 left, so the server refuses it and the balance
        // stays 100.
        tap(again.getDialog().findViewById(R.id.guard6));
        tap(again.getDialog().findViewById(R.id.btn_guard));
        TestApp.waitFor("refusal", () -> "余额不足".equals(TestApp.lastToast()));
        assertEquals("100", buyer.getString("coin"));

        tap(activity.findViewById(R.id.btn_more));
        menu("TA的守护");
        GuardListActivity guards = TestApp.nextActivity(GuardListActivity.class);
        RecyclerView list = guards.findViewById(R.id.recyclerView);
        TestApp.waitFor("guard list", () -> TestApp.texts(list).contains("阿杰"));
        assertTrue(TestApp.texts(guards.findViewById(R.id.titleView)).contains("守护"));
        tap(list.getChildAt(0));
        // A guard row opens that guard's home, passing the buyer's uid as toUid.
        assertEquals("10002", TestApp.nextActivity(UserHomeNewActivity.class).getIntent().getStringExtra("toUid"));

        // Binds a fresh adapter to the guard row, using guard_list from a reloaded home, to check
        // that each guard item renders its total as 500.
        UserHomeGuardAdapter adapter = new UserHomeGuardAdapter();
        RecyclerView row = activity.findViewById(R.id.guardRecyclerView);
        row.setAdapter(adapter);
        row.setVisibility(View.VISIBLE);
        adapter.setNewData(JSON.parseArray(home("10005").getUserObj().getString("guard_list"), UserHomeGuardBean.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("500", TestApp.texts(row).trim());

        // Setting the guard's end time to the server's current time makes it expire, so a refresh
        // leaves the guard list empty.
        data("guards").getJSONObject("10005").getJSONObject("10002").put("endtime", TestApp.server().state().now());
        ((SmartRefreshLayout) guards.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        TestApp.waitFor("guard ended", () -> list.getAdapter().getItemCount() == 0);
    }
}
