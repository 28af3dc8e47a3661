/*
 * Robolectric tests for MainActivity's home screen, run on a tall 360dp-wide screen so that many
 * rows are laid out. Each test logs a user in through TestApp, copies that user from the fake
 * server's state into CommonAppConfig and builds the activity. tearDown destroys it, so a test
 * that switches user destroys and starts again mid-way. Server state such as users, pinned tops
 * and greeting records is shared with later tests, so every change is undone in a finally block.
 * Private fields of holders and adapters are read by reflection through get. Rows are addressed
 * one past their index because adapter position 0 is not a user row.
 */
package com.pelbelia.main.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.adapter.SearchAdapter;
import com.pelbelia.one.bean.ChatLiveBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import apiserver.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MainHomeViewHolderTest {

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @After
    public void tearDown() {
        // Every test calls start, so mController always refers to the last activity built.
        mController.destroy();
    }

    @Test
    public void threeListsAndBanner() throws Exception {
        start("10001");
        // The page 0 list must show four users in a fixed order and leave one out. tab_active and
        // tab_renqi switch to pages 1 and 2, each of which orders the same users differently.
        String texts = TestApp.texts(listed(0));
        assertOrder(texts, "小雨", "甜甜", "晓晓", "小鹿");
        assertFalse(texts.contains("阿杰"));
        mActivity.findViewById(R.id.tab_active).performClick();
        assertOrder(TestApp.texts(listed(1)), "小雨", "晓晓", "甜甜", "小鹿");
        mActivity.findViewById(R.id.tab_renqi).performClick();
        assertOrder(TestApp.texts(listed(2)), "晓晓", "小雨", "甜甜", "小鹿");
        ArrayList<View> vips = new ArrayList<>();
        // Searches by content description for VIP marks; the page 2 list must show none.
        list(page(2)).findViewsWithText(vips, "VIP", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(0, vips.size());

        Banner banner = page(0).findViewById(R.id.banner);
        // The banner's inner ViewPager gets its adapter later, and mImageViews is read only after
        // that adapter exists.
        TestApp.waitFor("banner", () -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        List<ImageView> slides = get(banner, "mImageViews");
        assertEquals(2, slides.size());
        // With base function mode on, tapping slide 0 starts nothing. Slide 1 starts nothing
        // either. Only slide 0 with the mode off opens WebViewActivity on the ad page URL.
        CommonAppConfig.getInstance().setBaseFunctionMode(true);
        slides.get(0).performClick();
        CommonAppConfig.getInstance().setBaseFunctionMode(false);
        slides.get(1).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        slides.get(0).performClick();
        assertTrue(next(WebViewActivity.class).getStringExtra("url").endsWith("files/ad_page.html"));
    }

    @Test
    public void emptyListAndLoadMore() throws Exception {
        // Adds twelve sex-2 users, ids 30001 to 30012, so that page 0 needs paging. They are
        // removed in finally whatever the outcome.
        JSONArray users = state().list("users");
        List<Object> extra = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            extra.add(JSON.parseObject("{\"id\":\"" + (30001 + i) + "\",\"sex\":2,\"user_nicename\":\"新人" + i + "\"}"));
        }
        users.addAll(extra);
        try {
            start("10001");
            RecyclerView rv = list(page(0));
            SmartRefreshLayout refresh = page(0).findViewById(R.id.smartRefresh);
            // The first page holds 11 adapter items, which is ten user rows plus position 0.
            TestApp.waitFor("first page", () -> rv.getAdapter().getItemCount() == 11 && row(rv, 0) != null);
            String first = name(rv, 0);
            page(0).findViewById(R.id.ivChange).performClick();
            // ivChange on page 0 loads another batch, so the first row's name must change.
            TestApp.waitFor("another batch", () -> row(rv, 0) != null && !first.equals(name(rv, 0)));
            refresh.autoLoadMore();
            // Load more grows the list to 17 items. A second load more adds nothing, which shows
            // the end of the data has been reached.
            TestApp.waitFor("second page", () -> rv.getAdapter().getItemCount() == 17 && refresh.getState() == RefreshState.None);
            refresh.autoLoadMore();
            // Scrolling to the last position binds row index 15, where the first user of the
            // original batch now appears.
            rv.scrollToPosition(16);
            TestApp.waitFor("no third page", () -> refresh.getState() == RefreshState.None && row(rv, 15) != null);
            assertEquals(17, rv.getAdapter().getItemCount());
            assertEquals(first, name(rv, 15));
        } finally {
            users.removeAll(extra);
        }
        // The activity is destroyed before start switches to another user.
        mController.destroy();
        List<Object> men = new ArrayList<>();
        // Moves online to was_online for every online sex-1 user, so the active tab for user 10004
        // has nobody to list. finally moves the flag back.
        for (Object o : users) {
            if (((JSONObject) o).getIntValue("sex") == 1 && ((JSONObject) o).getIntValue("online") > 0) {
                men.add(o);
                ((JSONObject) o).put("was_online", ((JSONObject) o).remove("online"));
            }
        }
        try {
            start("10004");
            mActivity.findViewById(R.id.tab_active).performClick();
            TestApp.waitFor("empty view", () -> TestApp.texts(page(1)).contains("暂无数据"));
            // An empty list still counts one adapter item, the empty view.
            assertEquals(1, list(page(1)).getAdapter().getItemCount());
        } finally {
            for (Object o : men) {
                ((JSONObject) o).put("online", ((JSONObject) o).remove("was_online"));
            }
        }
        ((SmartRefreshLayout) page(1).findViewById(R.id.smartRefresh)).autoRefresh();
        // With the users restored, a pull to refresh replaces the empty view with rows.
        TestApp.waitFor("pulled list", () -> !TestApp.texts(page(1)).contains("暂无数据") && row(list(page(1)), 0) != null);
        assertEquals("小明", name(list(page(1)), 0));
    }

    @Test
    public void floatButton() throws Exception {
        start("10001");
        RecyclerView rv = list(listed(0));
        String first = name(rv, 0);
        page(0).findViewById(R.id.ivChange).performClick();
        TestApp.waitFor("another batch", () -> !first.equals(name(rv, 0)));
        // Page 1 hides the float button.
        assertEquals(View.GONE, page(1).findViewById(R.id.ivChange).getVisibility());
        mController.destroy();
        try {
            // For user 10007 the float button pins the user instead. The pin is recorded under top
            // key 2 from page 0 and under key 6 from page 2.
            start("10007");
            listed(0).findViewById(R.id.ivChange).performClick();
            TestApp.waitFor("top toast", () -> "置顶成功".equals(TestApp.lastToast()));
            assertTrue(tops("2").containsKey("10007"));
            mActivity.findViewById(R.id.tab_renqi).performClick();
            // The toast is reset so that the wait below cannot be satisfied by the earlier pin
            // toast.
            ShadowToast.reset();
            listed(2).findViewById(R.id.ivChange).performClick();
            TestApp.waitFor("top toast", () -> "置顶成功".equals(TestApp.lastToast()));
            assertTrue(tops("6").containsKey("10007"));
            // Clearing isauthor_auth makes the pin be refused with a toast. finally restores the
            // flag and empties both top maps.
            state().userById("10007").put("isauthor_auth", 0);
            page(0).findViewById(R.id.ivChange).performClick();
            TestApp.waitFor("refusal", () -> "认证主播才能置顶".equals(TestApp.lastToast()));
        } finally {
            state().userById("10007").put("isauthor_auth", 1);
            tops("2").clear();
            tops("6").clear();
        }
    }

    @Test
    public void rowOpensUserHomeAndGreetOpensChat() throws Exception {
        start("10001");
        RecyclerView rv = list(listed(0));
        try {
            row(rv, 0).performClick();
            // Row 0 opens UserHomeNewActivity for its user, and row 1's chat button opens
            // ChatRoomActivity for its user.
            assertEquals("10004", next(UserHomeNewActivity.class).getStringExtra("toUid"));
            row(rv, 1).findViewById(R.id.btn_chat).performClick();
            Intent chat = next(ChatRoomActivity.class);
            assertEquals("10005", ((UserBean) chat.getSerializableExtra("userBean")).getId());
            // The greeting text must be one of the server's dashan_words, and the server must
            // record 10005 under 10001's dashan entry.
            assertTrue(state().list("dashan_words").contains(chat.getStringExtra("dashanContent")));
            assertTrue(state().root().getJSONObject("dashan").getJSONArray("10001").contains("10005"));
            List<ChatLiveBean> beans = get(rv.getAdapter(), "mList");
            // The adapter's beans are updated in place: row 1's candashan drops to 0 while row 0
            // keeps 1. A second tap on row 1 then only toasts.
            assertEquals(0, beans.get(1).getCandashan());
            assertEquals(1, beans.get(0).getCandashan());
            row(rv, 1).findViewById(R.id.btn_chat).performClick();
            TestApp.waitFor("once only", () -> "你已经和TA打过招呼了".equals(TestApp.lastToast()));
        } finally {
            // Greeting records are cleared so that later tests can greet again.
            state().root().getJSONObject("dashan").clear();
        }
    }

    @Test
    public void videoIconChecks() throws Exception {
        // Row 0's user gets do-not-disturb and row 1's user gets video turned off; both flags are
        // restored in finally.
        state().userById("10004").put("isdisturb", 1);
        state().userById("10005").put("isvideo", 0);
        try {
            start("10001");
            RecyclerView rv = list(listed(0));
            // holder(0) is the first page's holder, whose mCheckChatPresenter shows whether a
            // video tap passed every check.
            Object newPage = holder(0);
            // With isState set to 1, any video tap is refused with a toast.
            CommonAppConfig.getInstance().setIsState(1);
            video(rv, 2);
            assertEquals("青少年模式下无法使用该功能", TestApp.lastToast());
            CommonAppConfig.getInstance().setIsState(0);
            ShadowToast.reset();
            video(rv, 2);
            // Without camera and audio permissions the tap shows no toast and creates no
            // presenter.
            assertNull(TestApp.lastToast());
            assertNull(get(newPage, "mCheckChatPresenter"));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            // Once the permissions are granted, rows 0 and 1 are refused for their flags and row 2
            // creates the presenter.
            video(rv, 0);
            assertEquals("对方开启了勿扰模式", TestApp.lastToast());
            video(rv, 1);
            assertEquals("对方已关闭视频通话", TestApp.lastToast());
            ShadowToast.reset();
            video(rv, 2);
            assertNull(TestApp.lastToast());
            assertNotNull(get(newPage, "mCheckChatPresenter"));
            mActivity.findViewById(R.id.tab_active).performClick();
            video(list(listed(1)), 0);
            assertEquals("对方开启了勿扰模式", TestApp.lastToast());
            mActivity.findViewById(R.id.tab_renqi).performClick();
            video(list(listed(2)), 0);
            assertNotNull(get(holder(2), "mCheckChatPresenter"));
            // Setting the logged-in user's sex to 2 makes the same row 2 tap refuse with a
            // same-sex toast. start resets the user bean in the next test.
            CommonAppConfig.getInstance().getUserBean().sex = 2;
            video(rv, 2);
            assertEquals("同性别禁止相互发消息", TestApp.lastToast());
        } finally {
            state().userById("10004").put("isdisturb", 0);
            state().userById("10005").put("isvideo", 1);
        }
    }

    @Test
    public void columnSwitch() throws Exception {
        start("10001");
        RecyclerView rv = list(listed(0));
        TextView button = mActivity.findViewById(R.id.btn_column);
        button.performClick();
        // One column; the button text then names the other mode, and the rows grow to 340dp.
        assertEquals(1, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("双列", button.getText().toString());
        TestApp.waitFor("large rows", () -> row(rv, 0).findViewById(R.id.llHeight).getHeight() == DpUtil.dp2px(340));
        button.performClick();
        // Back to two columns, where rows shrink to 220dp.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        TestApp.waitFor("small rows", () -> row(rv, 0).findViewById(R.id.llHeight).getHeight() == DpUtil.dp2px(220));
    }

    @Test
    public void recommendPopup() throws Exception {
        start("10001");
        // The recommend popup must list four users and leave one out. A row tap opens that user's
        // home.
        RecyclerView rv = popup(R.id.btn_recommend, 4);
        assertFalse(TestApp.texts(rv).contains("阿杰"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("10004", next(UserHomeNewActivity.class).getStringExtra("toUid"));
        mController.destroy();
        start("10004");
        // As user 10004, the same row tap opens a chat with 10001 instead.
        rv = popup(R.id.btn_recommend, 4);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("10001", ((UserBean) next(ChatRoomActivity.class).getSerializableExtra("userBean")).getId());
    }

    @Test
    public void recommendRowRecycledForAWomanShowsHerIcon() throws Exception {
        start("10004");
        RecyclerView rv = popup(R.id.btn_recommend, 4);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // The first row starts with its woman icon hidden.
        assertEquals(View.GONE, row.findViewById(R.id.icon_woman).getVisibility());
        // Copies the adapter's list, puts user 10005 at position 0 and refreshes. The same row
        // view must be rebound and show the icon, so binding sets it from the new data.
        List<UserBean> users = new ArrayList<>(get(rv.getAdapter(), "mList"));
        users.set(0, JSON.parseObject(state().userById("10005").toJSONString(), UserBean.class));
        ((SearchAdapter) rv.getAdapter()).refreshData(users);
        TestApp.waitFor("rebind", () -> rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals(row, rv.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_woman).getVisibility());
    }

    @Test
    public void helloList() throws Exception {
        start("10001");
        RecyclerView rv = popup(R.id.btn_hello, 4);
        try {
            rv.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals("10004", next(UserHomeNewActivity.class).getStringExtra("toUid"));
            // Row 1's hello button opens a chat with its user, and row 0's video button passes the
            // checks once permissions are granted.
            rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_hello).performClick();
            assertEquals("10006", ((UserBean) next(ChatRoomActivity.class).getSerializableExtra("userBean")).getId());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video).performClick();
            assertNotNull(get(holder(0), "mCheckChatPresenter"));
        } finally {
            state().root().getJSONObject("dashan").clear();
        }
    }

    /**
     * Login, user bean and config are set before the activity is built, so it starts as this user.
     * Toasts are reset so lastToast sees only this run.
     */
    private void start(String uid) {
        TestApp.login(uid, "token" + uid);
        CommonAppConfig.getInstance().setUserBean(JSON.parseObject(state().userById(uid).toJSONString(), UserBean.class));
        CommonAppConfig.getInstance().setConfig(new ConfigBean());
        ShadowToast.reset();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
    }

    private static State state() {
        return TestApp.server().state();
    }

    private static JSONObject tops(String type) {
        // Pinned users for one top key, keyed by user id.
        return state().root().getJSONObject("home_recommend").getJSONObject(type);
    }

    private Object holder(int i) {
        // mViewHolders[0] of MainActivity is the home holder, and its own mViewHolders array is
        // indexed by tab page.
        Object home = ((Object[]) get(mActivity, "mViewHolders"))[0];
        return ((Object[]) get(home, "mViewHolders"))[i];
    }

    private View page(int i) {
        return ((AbsMainViewHolder) holder(i)).getContentView();
    }

    /** Page i once its list shows rows. */
    private View listed(int i) {
        View page = page(i);
        // Waits for more than one item, so not only the empty view, and for row 0 to be bound.
        TestApp.waitFor("list " + i, () -> list(page).getAdapter().getItemCount() > 1 && row(list(page), 0) != null);
        return page;
    }

    private static RecyclerView list(View view) {
        return view.findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView rv, int index) {
        // Adapter position is index + 1. Null when that row is not bound, for example when it is
        // scrolled off screen.
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(index + 1);
        return vh == null ? null : vh.itemView;
    }

    private static String name(RecyclerView rv, int index) {
        // Throws NullPointerException when the row is not bound, so callers wait for the row
        // first.
        return ((TextView) row(rv, index).findViewById(R.id.name)).getText().toString();
    }

    private static void video(RecyclerView rv, int index) {
        row(rv, index).findViewById(R.id.video).performClick();
    }

    /** Taps a button of the home bar and waits for the popup's list to show count rows. */
    private RecyclerView popup(int buttonId, int count) {
        mActivity.findViewById(buttonId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView rv = dialog.findViewById(R.id.recyclerView);
        // Waits for an adapter with exactly count items whose first row is bound.
        TestApp.waitFor("popup list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count
                && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    private static Intent next(Class<?> cls) {
        Intent[] started = new Intent[1];
        TestApp.waitFor("start of " + cls.getSimpleName(), () -> {
            // getNextStartedActivity consumes the recorded start, so each start can be checked
            // only once.
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        // The first start recorded must be of cls, otherwise the test fails.
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static void assertOrder(String texts, String... names) {
        for (int i = 1; i < names.length; i++) {
            // Compares first occurrences of neighbouring names. For a, b, c it checks a before b
            // and b before c. A missing later name gives -1 and fails.
            assertTrue(names[i - 1] + " before " + names[i], texts.indexOf(names[i - 1]) >= 0 && texts.indexOf(names[i - 1]) < texts.indexOf(names[i]));
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object obj, String name) {
        // Walks up the superclasses because getDeclaredField sees only fields declared on that
        // exact class. The first match wins and the cast is unchecked.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(obj);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new AssertionError("no field " + name);
    }
}
