/*
 * Tests the one-to-one chat screen against the in-process test server and the IM SDK, and provides
 * static helpers that other test classes reuse. The helpers log a user into both HTTP and IM,
 * launch activities from the intent the app itself started, drive the input bar and voice button,
 * read private state through reflection, and advance the main looper's clock. Every built
 * controller goes into STARTED, so cleanup after each test destroys them and clears the teen-mode
 * flag. A fixed 360x780dp screen keeps layout-dependent checks, such as visible image rows and the
 * record button's lift position, stable.
 */
package com.pelbelia.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.FollowEvent;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.im.R;
import com.pelbelia.im.bean.ImMessageBean;
import com.pelbelia.im.event.ImRemoveAllMsgEvent;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.main.activity.ExpendActivityTest;
import com.pelbelia.main.activity.MyCoinActivity;
import com.pelbelia.main.activity.TeenagerActivity;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.activity.UserHomeNewActivityTest;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import apiserver.Handler;
import apiserver.Reply;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ChatRoomActivityTest {

    /**
     * Static so that helpers called from other test classes register their controllers too; only
     * cleanup empties it.
     */
    static final List<ActivityController<?>> STARTED = new ArrayList<>();

    public static UserBean user(String id) {
        // Round-trips the server's user record through fastjson, so the app gets a bean with the
        // server's current values.
        return JSON.parseObject(TestApp.server().state().userById(id).toJSONString(), UserBean.class);
    }

    /**
     * Order matters: the HTTP token, the IM signature and the user bean are set, and the config is
     * fetched and awaited, before IM init and login. Tokens follow the uid, e.g. 10001 gives
     * token10001 and sig10001, the same form eventsUpdateTheChat uses for direct logins.
     */
    public static void loginIm(String uid) {
        TestApp.login(uid, "token" + uid);
        SpUtil.getInstance().setStringValue("txImUserSign", "sig" + uid);
        CommonAppConfig.getInstance().setUserBean(user(uid));
        CommonHttpUtil.getConfig(null);
        TestApp.waitFor("config", () -> CommonAppConfig.getInstance().getConfig() != null);
        ImMessageUtil.getInstance().init();
        ImMessageUtil.getInstance().loginImClient();
        TestApp.waitFor("IM login", () -> ImMessageUtil.getInstance().isLoginIM());
    }

    /**
     * Polls until the app has started an activity of this class, then builds it from that same
     * intent so its extras are real; the controller is registered for cleanup.
     */
    public static <T extends Activity> T start(Class<T> cls) {
        Intent[] next = new Intent[1];
        TestApp.waitFor("start of " + cls.getSimpleName(), () -> (next[0] = started(cls)) != null);
        ActivityController<T> controller = Robolectric.buildActivity(cls, next[0]).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /**
     * Drains the started-activity queue, dropping intents for other classes until one matches or
     * the queue is empty. Dropped intents are gone, so call order matters; null means no match yet
     * and lets start keep polling.
     */
    public static Intent started(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !i.getComponent().getClassName().equals(cls.getName())) {
        }
        return i;
    }

    /**
     * A bare started Activity used as the context for forward calls that launch screens.
     */
    public static Activity caller() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        STARTED.add(controller);
        return controller.get();
    }

    public static void idle(int ms) {
        // Moves the main looper's clock forward and runs everything due, which lets throttles,
        // delays and animations pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @After
    public void destroy() {
        cleanup();
    }

    /**
     * Public so other test classes can reuse it; setIsState(0) undoes the teen mode that some
     * tests switch on.
     */
    public static void cleanup() {
        for (ActivityController<?> c : STARTED) {
            c.destroy();
        }
        STARTED.clear();
        CommonAppConfig.getInstance().setIsState(0);
    }

    /** The server's root[key][uid] (follows, blacks), created empty. */
    public static JSONObject relation(String key, String uid) {
        JSONObject root = TestApp.server().state().root();
        root.putIfAbsent(key, new JSONObject());
        root.getJSONObject(key).putIfAbsent(uid, new JSONObject());
        // The returned object is live server state, so put and remove on it change the server's
        // answers at once.
        return root.getJSONObject(key).getJSONObject(uid);
    }

    /**
     * The fourth forward flag follows the peer's auth being 1; the one-second idle lets work
     * posted while the screen opens run.
     */
    public static ChatRoomActivity open(String me, String to) {
        loginIm(me);
        UserBean u = user(to);
        ChatRoomActivity.forward(caller(), u, false, false, u.getAuth() == 1, false);
        ChatRoomActivity act = start(ChatRoomActivity.class);
        idle(1000);
        return act;
    }

    public static String list(Activity act) {
        // The short idle lets pending adapter updates lay out before the row texts are read.
        idle(50);
        return TestApp.texts(act.findViewById(R.id.recyclerView));
    }

    public static void send(Activity act, String text) {
        ((EditText) act.findViewById(R.id.edit)).setText(text);
        // The idle between typing and sending moves the clock past the send throttle left by an
        // earlier send.
        idle(1000);
        act.findViewById(R.id.tv_fasong).performClick();
    }

    public static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the latest dialog to contain the text; a button of 0 only waits and clicks
     * nothing.
     */
    public static void dialog(String text, int button) {
        TestApp.waitFor("dialog " + text, () -> ShadowDialog.getLatestDialog() != null && TestApp.texts(latestDialog()).contains(text));
        if (button != 0) {
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
        }
    }

    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches text or content description and clicks the first hit; with no match, get(0)
        // throws.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
    }

    public static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Only laid-out rows are counted, and only when their image view is visible.
     */
    public static int images(Activity act) {
        ViewGroup rv = act.findViewById(R.id.recyclerView);
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View img = rv.getChildAt(i).findViewById(R.id.img);
            n += img != null && img.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    public static File png(Activity act) throws Exception {
        File png = new File(act.getCacheDir(), SystemClock.uptimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes an 8x8 PNG to use as a picked album image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * Presses the record button, idles for the given time, and lifts at the same rawY, with both
     * events stamped with the time of the press. rawY chooses the outcome: the tests lift at the
     * screen height to send and at 0 to cancel.
     */
    public static File record(Activity act, int ms, float rawY) throws Exception {
        View rec = act.findViewById(R.id.btn_voice_record_edit);
        long now = SystemClock.uptimeMillis();
        rec.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, rawY, 0));
        // Read only after the press; the empty file is then created, so the record-file checks
        // have a real file to work on.
        File file = field(field(act, "mChatRoomViewHolder"), "mRecordVoiceFile");
        new FileOutputStream(file).close();
        idle(ms);
        rec.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, rawY, 0));
        return file;
    }

    public static int history(String peer) {
        // -1 marks that no answer has come yet; waitFor polls until the callback stores the list
        // size.
        int[] n = {-1};
        ImMessageUtil.getInstance().getChatMessageList(peer, new CommonCallback<List<ImMessageBean>>() {
            @Override
            public void callback(List<ImMessageBean> list) {
                n[0] = list.size();
            }
        });
        TestApp.waitFor("history", () -> n[0] >= 0);
        return n[0];
    }

    @Test
    public void opensChatWithPeerHistoryAndCard() {
        loginIm("10001");
        // Sent before the screen opens, so it must show up as history.
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("早上好"), "10004",
                null, 0, false, null, null);
        ChatRoomActivity act = open("10001", "10004");
        assertEquals("小雨(10004)", text(act, R.id.titleView));
        assertEquals("温柔体贴，陪你聊天", text(act, R.id.sign));
        assertEquals("请文明聊天，勿发送违规内容", ((EditText) act.findViewById(R.id.edit)).getHint().toString());
        assertEquals(View.GONE, act.findViewById(R.id.btn_img).getVisibility());
        // (?s) lets . cross line breaks, so the HH:MM stamp may sit on any row.
        TestApp.waitFor("history", () -> list(act).contains("早上好") && list(act).matches("(?s).*\\d\\d:\\d\\d.*"));
        TestApp.waitFor("photos", () -> act.findViewById(R.id.pic_recycler).getVisibility() == View.VISIBLE);
        // The peer card row lists the name and then the age on the next line.
        assertTrue(list(act).contains("小雨\n23\n"));
        assertTrue(UserHomeNewActivityTest.contrast(act.findViewById(R.id.dy_age)) > 2);
        ((View) act.findViewById(R.id.ll_dy).getParent()).performClick();
        assertEquals("10004", start(UserHomeNewActivity.class).getIntent().getStringExtra("toUid"));

        // The administrator id opens system-message mode: no input bar, an invisible more-button,
        // and kefuSign shown as the signature.
        UserBean admin = new UserBean();
        admin.setId("administrator");
        admin.setUserNiceName("系统消息");
        ChatRoomActivity.kefuSign = "官方通知";
        ChatRoomActivity.forward(caller(), admin, false, false, false, false);
        ChatRoomActivity system = start(ChatRoomActivity.class);
        assertEquals(View.GONE, system.findViewById(R.id.bottom).getVisibility());
        assertEquals(View.INVISIBLE, system.findViewById(R.id.btn_option_more).getVisibility());
        assertEquals("官方通知", text(system, R.id.sign));

        // In the 10009-to-10001 chat, the image button only appears after a server answer, hence
        // the wait.
        ChatRoomActivity kefu = open("10009", "10001");
        TestApp.waitFor("image button of customer service", () -> kefu.findViewById(R.id.btn_img).getVisibility() == View.VISIBLE);

        loginIm("10004");
        UserBean man = user("10001");
        // Only the local bean's sex is changed; the age label's colour changes once the peer's
        // public info loads.
        man.sex = 0;
        ChatRoomActivity.forward(caller(), man, false, false, false, false);
        TextView age = start(ChatRoomActivity.class).findViewById(R.id.dy_age);
        TestApp.waitFor("public info", () -> age.getCurrentTextColor() == 0xff25adfc);
    }

    @Test
    public void sendsFilteredTextThroughTheGate() throws Exception {
        ChatRoomActivity act = open("10002", "10004");
        act.findViewById(R.id.tv_fasong).performClick();
        assertEquals("内容不能为空", TestApp.lastToast());
        Object holder = field(act, "mChatRoomViewHolder");
        // True once the holder's mRequestHttp flag is cleared, meaning no text check is in flight.
        // Reflection errors are wrapped because a BooleanSupplier cannot throw checked exceptions.
        BooleanSupplier settled = () -> {
            try {
                return !(Boolean) field(holder, "mRequestHttp");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        // The clock stands still from the first send to the second one's answer, so that one falls inside the 800 ms throttle.
        send(act, "加我微信聊");
        TestApp.waitFor("sent", 0, settled);
        // The server masks the filtered word, so the list shows asterisks instead.
        assertTrue(list(act).contains("加我**聊"));
        // A sent message clears the input.
        assertEquals("", text(act, R.id.edit));
        ((EditText) act.findViewById(R.id.edit)).setText("太快了");
        // No idle comes before this click, so it lands inside the throttle and is dropped.
        act.findViewById(R.id.tv_fasong).performClick();
        TestApp.waitFor("the throttle", 0, settled);
        assertFalse(list(act).contains("太快了"));
        // With IM logged out, the send is expected to end in the unavailable toast instead of a
        // message.
        V2TIMManager.getInstance().logout(null);
        send(act, "还在吗");
        TestApp.waitFor("IM not logged in", () -> "私信暂时不可用，请稍后再试".equals(TestApp.lastToast()));
    }

    @Test
    public void paidSendTakesCoinsOrOffersVipOrCoins() {
        JSONObject me = TestApp.server().state().userById("10001");
        JSONObject anchor = TestApp.server().state().userById("10004");
        // Coins are stored as a string, so the later check compares against "990".
        me.put("coin", "1000");
        me.put("isvip", 1);
        me.put("vip_endtime", LocalDate.now().toString());
        int votes = anchor.getIntValue("votes");
        ChatRoomActivity act = open("10001", "10004");
        send(act, "你好");
        // Confirming the paid dialog charges 10 coins (1000 to 990) and credits the peer's votes
        // with 10, shown as a -10 entry in the expense list.
        dialog("开通VIP可免费和主播私信", R.id.btn_confirm);
        TestApp.waitFor("paid message", () -> list(act).contains("你好"));
        assertEquals("990", me.getString("coin"));
        assertEquals(votes + 10, anchor.getIntValue("votes"));
        ExpendActivityTest.shows("私信消息", "-10");
        send(act, "再来一条");
        // Cancelling this dialog opens the VIP screen instead of paying.
        dialog("开通VIP", R.id.btn_cancel);
        assertEquals("com.pelbelia.main.activity.VipActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // User 10003 cannot pay, so confirming opens the coin screen with the low-balance toast
        // and sends nothing.
        ChatRoomActivity poor = open("10003", "10004");
        send(poor, "你好");
        dialog("开通VIP", R.id.btn_confirm);
        assertTrue(start(MyCoinActivity.class) != null);
        assertEquals("余额不足，请先充值", TestApp.lastToast());
        assertFalse(list(poor).contains("你好"));
    }

    @Test
    public void teenagerModeAndBlacklistAnswers() {
        JSONObject user = TestApp.server().state().userById("10003");
        // The server flag only takes effect once the base-info fetch sets isState to 1.
        user.put("teenager", 1);
        TestApp.login("10003", "token10003");
        com.pelbelia.main.http.MainHttpUtil.getBaseInfo(null); // as the launch does
        TestApp.waitFor("teen mode", () -> CommonAppConfig.getInstance().getIsState() == 1);
        ChatRoomActivity act = open("10003", "10004");
        assertEquals("青少年模式下无法使用私信功能", ((EditText) act.findViewById(R.id.edit)).getHint().toString());
        send(act, "你好");
        // Confirming the teen-mode dialog leads to the teen-mode screen.
        dialog("青少年模式下不能发私信", R.id.btn_confirm);
        TeenagerActivity teen = start(TeenagerActivity.class);
        assertTrue(TestApp.texts(teen.getWindow().getDecorView()).contains("青少年模式已开启"));
        // The flag is removed so later logins of 10003 are not in teen mode.
        user.remove("teenager");

        // 10004 lists 10008 as blocked, so the server refuses 10008's message; the entry is
        // removed afterwards.
        relation("blacks", "10004").put("10008", 0);
        ChatRoomActivity blocked = open("10008", "10004");
        send(blocked, "你好");
        TestApp.waitFor("refused", () -> "对方已将你拉黑".equals(TestApp.lastToast()));
        relation("blacks", "10004").remove("10008");
    }

    @Test
    public void openingLineIsSentWhenTheChatOpens() {
        loginIm("10002");
        idle(1000);
        // This forward overload takes an opening line as its last argument, and the line is sent
        // as soon as the chat opens.
        ChatRoomActivity.forward(caller(), user("10005"), false, false, true, "你好呀，很高兴认识你");
        ChatRoomActivity act = start(ChatRoomActivity.class);
        TestApp.waitFor("opening line", () -> list(act).contains("你好呀，很高兴认识你"));
    }

    @Test
    public void sendsImagesLocationFacesAndGreetings() throws Exception {
        ChatRoomActivity act = open("10009", "10001");
        TestApp.waitFor("image button", () -> act.findViewById(R.id.btn_img).getVisibility() == View.VISIBLE);
        act.findViewById(R.id.btn_img).performClick();
        click(latestDialog(), "拍照");
        Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a bitmap in the data extra.
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        TestApp.waitFor("photo", () -> images(act) == 1);
        // Each send is followed by a one-second idle so the next one clears the throttle.
        idle(1000);
        act.findViewById(R.id.btn_img).performClick();
        click(latestDialog(), "从相册选择");
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(act))));
        TestApp.waitFor("album image", () -> images(act) == 2);
        idle(1000);
        ((com.pelbelia.im.views.ChatRoomViewHolder) field(act, "mChatRoomViewHolder")).sendLocation(22.5, 113.9, 15, "深圳市南山区");
        TestApp.waitFor("location", () -> list(act).contains("[位置] 深圳市南山区"));

        EditText edit = act.findViewById(R.id.edit);
        act.findViewById(R.id.btn_face).performClick();
        idle(300);
        assertEquals(View.VISIBLE, act.findViewById(R.id.face_container).getVisibility());
        edit.setText("hi");
        // The cursor goes to the end so the face is inserted after hi; the delete key then removes
        // the whole face token, not one character.
        edit.setSelection(2);
        click(act.findViewById(R.id.face_container), "[微笑]");
        assertEquals("hi[微笑]", edit.getText().toString());
        click(act.findViewById(R.id.face_container), "删除");
        assertEquals("hi", edit.getText().toString());
        idle(1000);
        act.findViewById(R.id.btn_send).performClick();
        TestApp.waitFor("text from the face panel", () -> list(act).contains("hi"));

        act.findViewById(R.id.btn_hello).performClick();
        idle(300);
        View hello = act.findViewById(R.id.hello_container);
        assertEquals(View.GONE, act.findViewById(R.id.face_container).getVisibility());
        hello.findViewById(R.id.recommendView).performClick();
        TestApp.waitFor("recommended greetings", () -> TestApp.texts(hello).contains("换一批"));
        androidx.recyclerview.widget.RecyclerView rows = hello.findViewById(R.id.recyclerView);
        // Six adapter items are expected; the text of row 1 is kept so the sent message can be
        // matched.
        TestApp.waitFor("five", () -> rows.getAdapter().getItemCount() == 6);
        String greeting = ((TextView) rows.getChildAt(1)).getText().toString();
        idle(1000);
        rows.getChildAt(1).performClick();
        // Back closes the greeting panel without cancelling the greeting that was already picked.
        act.onBackPressed();
        TestApp.waitFor("greeting sent", () -> list(act).contains(greeting));
        hello.findViewById(R.id.mineView).performClick();
        hello.findViewById(R.id.add_hello).performClick();
        // start fails by timeout unless the add button launched this screen.
        start(MyHelloActivity.class);
    }

    @Test
    public void recordsVoiceAndPlaysIt() throws Exception {
        ChatRoomActivity act = open("10002", "10004");
        // Lifting at the screen height sends; lifting at 0 cancels.
        float bottom = ScreenDimenUtil.getInstance().getScreenHeight();
        record(act, 1000, bottom);
        assertEquals("录音时间太短", TestApp.lastToast());
        // A cancelled recording deletes its file.
        assertFalse(record(act, 3000, 0).exists());
        assertEquals("已取消发送", TestApp.lastToast());
        File voice = record(act, 3000, bottom);
        TestApp.waitFor("voice message", () -> list(act).contains("▶ 3\""));
        // The shadow player needs registered media info to prepare the file; 2000 ms is its
        // length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(act.findViewById(R.id.recyclerView), "▶ 3\"");
        TestApp.waitFor("playing", () -> list(act).contains("■ 3\""));
        // The last controller is this chat; pausing and resuming must not stop playback.
        STARTED.get(STARTED.size() - 1).pause().resume();
        // Idling past the 2000 ms length lets playback finish, so the row shows the play mark
        // again.
        idle(2500);
        TestApp.waitFor("played", () -> list(act).contains("▶ 3\""));

        record(act, 61000, bottom);
        // Recording stops and sends at 60 s. The last toast is still the cancel toast from before,
        // so the automatic stop raised no new one.
        TestApp.waitFor("stopped at 60 s", () -> list(act).contains("▶ 60\""));
        assertEquals("已取消发送", TestApp.lastToast());
        ShadowToast.reset();
        // After the reset, a lift at the top finds the recording already sent and shows no toast.
        record(act, 61000, 0);
        assertNull("sent at 60 s, nothing to cancel at the lift", TestApp.lastToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRefusedTextCheckDoesNotBlockTheNextSend() throws Exception {
        ChatRoomActivity act = open("10002", "10004");
        Map<String, Handler> handlers = (Map<String, Handler>) field(TestApp.server(), "mHandlers");
        AtomicInteger calls = new AtomicInteger();
        // put returns the real handler, which the finally block restores even if the wait fails.
        Handler real = handlers.put("Im.checkIMMsg", req -> {
            calls.incrementAndGet();
            return Reply.fail(1003, "稍后再试");
        });
        try {
            send(act, "第一条");
            Object holder = field(act, "mChatRoomViewHolder");
            // Waits until the refusal arrived and the in-flight flag is cleared again; the next
            // send must not be blocked by it.
            TestApp.waitFor("refusal", () -> calls.get() == 1 && !(Boolean) ReflectionHelpers.getField(holder, "mRequestHttp"));
        } finally {
            handlers.put("Im.checkIMMsg", real);
        }
        send(act, "第二条");
        TestApp.waitFor("second message", () -> list(act).contains("第二条"));
    }

    @Test
    public void giftAndCallButtonsFollowTheRules() {
        // Because 10008 is not authenticated, forward passed false and the gift button only
        // toasts.
        ChatRoomActivity act = open("10001", "10008");
        act.findViewById(R.id.btn_gift).performClick();
        assertEquals("对方还未认证，不能送礼物", TestApp.lastToast());
        // Teen mode makes both the gift and video buttons show the same dialog; cleanup resets it.
        CommonAppConfig.getInstance().setIsState(1);
        act.findViewById(R.id.btn_gift).performClick();
        dialog("青少年模式已开启，该功能暂不可用", 0);
        ShadowDialog.getLatestDialog().dismiss();
        act.findViewById(R.id.btn_video).performClick();
        dialog("青少年模式已开启，该功能暂不可用", 0);
    }

    @Test
    public void eventsUpdateTheChat() throws Exception {
        ChatRoomActivity act = open("10001", "10006");
        V2TIMMessage incoming = V2TIMManager.getMessageManager().createTextMessage("在吗");
        // The SDK holds one login at a time, so the test switches to 10006 to send and then back
        // to 10001.
        V2TIMManager.getInstance().login("10006", "sig10006", null);
        V2TIMManager.getMessageManager().sendMessage(incoming, "10001", null, 0, false, null, null);
        V2TIMManager.getInstance().login("10001", "sig10001", null);
        TestApp.waitFor("incoming message", () -> list(act).contains("在吗"));
        // The open chat is expected to mark the incoming message as read.
        TestApp.waitFor("marked read", incoming::isPeerRead);

        V2TIMManager.getInstance().login("10006", "sig10006", null);
        // Recalled as the sender, it shows as [撤回] in place of the text.
        V2TIMManager.getMessageManager().revokeMessage(incoming, null);
        V2TIMManager.getInstance().login("10001", "sig10001", null);
        TestApp.waitFor("recalled", () -> list(act).contains("[撤回]") && !list(act).contains("在吗"));

        Object holder = field(act, "mChatRoomViewHolder");
        EventBus.getDefault().post(new FollowEvent("10006", 1));
        // Checked right after posting, so these subscribers must run on the posting thread.
        assertTrue((Boolean) field(holder, "mFollowing"));
        EventBus.getDefault().post(new com.pelbelia.common.event.BlackEvent("10006", 1));
        assertTrue((Boolean) field(holder, "mBlacking"));
        // Clears both the on-screen list and the stored history.
        EventBus.getDefault().post(new ImRemoveAllMsgEvent("10006"));
        assertFalse(list(act).contains("[撤回]"));
        TestApp.waitFor("history cleared", () -> history("10006") == 0);
    }

    @Test
    public void backClosesGreetingsThenFacesThenTheScreen() throws Exception {
        ChatRoomActivity act = open("10001", "10004");
        act.findViewById(R.id.btn_hello).performClick();
        idle(300);
        // Back first closes the greeting panel, then the face panel, and only then finishes the
        // screen.
        act.onBackPressed();
        assertEquals(View.GONE, act.findViewById(R.id.hello_container).getVisibility());
        act.findViewById(R.id.btn_face).performClick();
        idle(300);
        act.onBackPressed();
        assertEquals(View.GONE, act.findViewById(R.id.face_container).getVisibility());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
        Object adapter = ((androidx.recyclerview.widget.RecyclerView) act.findViewById(R.id.recyclerView)).getAdapter();
        Object holder = field(act, "mChatRoomViewHolder");
        // Removed from STARTED so cleanup does not destroy it twice; destroying must release the
        // holder's adapter and the adapter's listener.
        STARTED.remove(STARTED.size() - 1).destroy();
        assertNull(field(holder, "mAdapter"));
        assertNull(field(adapter, "mActionListener"));
    }
}
