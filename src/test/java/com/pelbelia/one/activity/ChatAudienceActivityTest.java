/*
 * Tests the caller's side of a one-to-one call. It covers starting the call from the home list or
 * from the chat presenter, the in-call controls, remote video, hang-up billing, the peer leaving,
 * voice-only calls, and calls the server refuses. The screen's RtcEngine is read by reflection,
 * and its simulateRemoteJoin and simulateRemoteLeave bring the remote user in and out. The static
 * helpers here are shared with ChatAnchorActivityTest. Every test is wrapped by saveState and
 * restoreState, so the server's users, calls and records return to their earlier content.
 */
package com.pelbelia.one.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.im.presenter.CheckChatPresenter;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.one.R;
import com.pelbelia.one.bean.ChatLiveBean;
import com.pelbelia.one.views.AbsChatLivePlayViewHolder;
import com.pelbelia.one.views.AbsChatLivePushViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import apiserver.State;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;

@RunWith(RobolectricTestRunner.class)
public class ChatAudienceActivityTest {

    /**
     * The server lists that these tests change and that saveState and restoreState copy; other
     * lists, such as vip_orders, are left as they are.
     */
    private static final String[] KEYS = {"users", "calls", "coin_records", "call_records"};
    private Map<String, String> mSaved;

    @Before
    public void save() {
        mSaved = saveState();
    }

    @After
    public void restore() {
        restoreState(mSaved);
    }

    static Map<String, String> saveState() {
        // Each list is saved as a JSON string, which is a deep copy, so later edits to the live
        // rows don't reach the snapshot.
        Map<String, String> saved = new HashMap<>();
        // Holds the State's monitor, the same one ApiServer takes around each request, so no
        // request can change a list midway through the copy.
        synchronized (state()) {
            for (String key : KEYS) {
                saved.put(key, state().list(key).toJSONString());
            }
        }
        return saved;
    }

    /** The server's users, calls and records as they were before the test; the call engine let go. */
    static void restoreState(Map<String, String> saved) {
        synchronized (state()) {
            for (String key : KEYS) {
                // The lists are emptied and refilled in place rather than replaced, so any code
                // holding a list still sees the restored rows.
                state().list(key).clear();
                state().list(key).addAll(JSON.parseArray(saved.get(key)));
            }
        }
        // Releases the call engine so that the next test's screen starts with a new one.
        RtcEngine.destroy();
    }

    /**
     * Calls the user shown as 小雨 from the home list's video button. The engine must join the
     * call's channel with local and remote video bound to the right views.
     */
    @Test
    public void callFromTheHomeList() {
        String me = TestApp.loginNewUser("10001");
        CommonAppConfig.getInstance().setConfig(new ConfigBean());
        // Camera and microphone are granted up front so that the call can start without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView rv = main.get().findViewById(R.id.recyclerView);
        View[] row = new View[1];
        // On each poll, scans the bound rows and keeps the last one whose text contains 小雨. The
        // wait ends once such a row has been laid out.
        TestApp.waitFor("home list", () -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                row[0] = TestApp.texts(rv.getChildAt(i)).contains("小雨") ? rv.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.video).performClick();
        ChatAudienceActivity call = TestApp.nextActivity(ChatAudienceActivity.class);
        // The click makes the server append a call row, so the newest row is this call.
        JSONObject started = (JSONObject) last(state().list("calls"));
        assertEquals(me, started.getString("uid"));
        assertEquals("10004", started.getString("liveuid"));
        assertEquals("小雨", ((TextView) call.findViewById(R.id.name)).getText().toString());
        RtcEngine engine = get(call, "mRtcEngine");
        // Joining is asynchronous; once joined, the channel name equals the call's showid.
        TestApp.waitFor("joined", () -> started.getString("showid").equals(engine.getChannelName()));
        // The local preview is the push holder's video_view, and its uid is the signed-in user's
        // id parsed as an int.
        assertSame(push(call).findViewById(R.id.video_view), engine.getLocalCanvas().view);
        assertEquals(Integer.parseInt(me), engine.getLocalCanvas().uid);
        View remote = play(call).findViewById(R.id.video_view);
        // The remote view stays hidden until the remote user joins.
        assertEquals(View.GONE, remote.getVisibility());

        engine.simulateRemoteJoin(10004);
        TestApp.waitFor("remote video", () -> remote.getVisibility() == View.VISIBLE);
        assertSame(remote, engine.getRemoteCanvas(10004).view);
        assertEquals(View.GONE, call.findViewById(R.id.tip).getVisibility());
        main.destroy();
    }

    /**
     * Exercises the camera, mute, window-swap and beauty controls, then hangs up a call made 70
     * seconds long and checks where the coins went.
     */
    @Test
    public void controlsAndHangUp() {
        String anchor = TestApp.loginNewUser("10004");
        String me = TestApp.loginNewUser("10001");
        ChatAudienceActivity call = startCall(anchor);
        RtcEngine engine = get(call, "mRtcEngine");
        call.findViewById(R.id.btn_camera).performClick();
        // One tap switches to the back camera.
        assertFalse(engine.isFrontCamera());
        TextView mute = call.findViewById(R.id.btn_mute);
        mute.performClick();
        assertTrue(engine.isLocalAudioMuted());
        // While muted, the button offers to unmute; a second tap unmutes.
        assertEquals("取消静音", mute.getText().toString());
        mute.performClick();
        assertFalse(engine.isLocalAudioMuted());

        View push = push(call);
        View play = play(call);
        // Tapping swaps the two windows. After the tap on play, push is 108 dp wide. Tapping push
        // makes it full width, shrinks play to 108 dp and moves play to child index 1, so it is
        // drawn over push. Tapping play again gives push the small 168 dp height and play the full
        // height.
        play.performClick();
        assertEquals(DpUtil.dp2px(108), push.getLayoutParams().width);
        push.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, push.getLayoutParams().width);
        assertEquals(DpUtil.dp2px(108), play.getLayoutParams().width);
        assertSame(play, ((ViewGroup) play.getParent()).getChildAt(1));
        play.performClick();
        assertEquals(DpUtil.dp2px(168), push.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, play.getLayoutParams().height);

        ViewGroup beauty = call.findViewById(R.id.beauty);
        call.findViewById(R.id.btn_beauty).performClick();
        // The first tap adds the beauty panel as the container's first child. The later tap shows
        // that same view again rather than adding a new one.
        View panel = beauty.getChildAt(0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.btn_hide).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        call.findViewById(R.id.btn_beauty).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        JSONObject started = (JSONObject) last(state().list("calls"));
        // Moving starttime 70 seconds back makes the call long enough to be billed 200 coins on
        // hang-up.
        started.put("starttime", started.getLongValue("starttime") - 70);
        call.findViewById(R.id.btn_hangup).performClick();
        TestApp.waitFor("hung up", call::isFinishing);
        assertNull(engine.getChannelName());
        assertEquals("通话结束，共200金币", TestApp.lastToast());
        // Worked: the caller's 1000 coins minus 200 leaves 800, and the anchor's votes reach 3400.
        assertEquals("800", state().userById(me).getString("coin"));
        assertEquals("3400", state().userById(anchor).getString("votes"));
        JSONArray records = state().list("coin_records");
        // record() joins uid, type, action and totalcoin. The hang-up appends the caller's row and
        // then the anchor's, so they are the last two, with type 0 and type 1.
        assertEquals(me + " 0 1 200", record(records.getJSONObject(records.size() - 2)));
        assertEquals(anchor + " 1 1 200", record(last(records)));
        JSONObject callRecord = (JSONObject) last(state().list("call_records"));
        // The call record holds both users and the 200-coin total.
        assertEquals(me + " " + anchor + " 200", callRecord.getString("uid") + " " + callRecord.getString("liveuid") + " " + callRecord.getString("total"));
    }

    /**
     * The remote video view follows the peer's video state, and the peer leaving ends the call.
     */
    @Test
    public void peerVideoAndPeerLeaving() {
        String anchor = TestApp.loginNewUser("10004");
        TestApp.loginNewUser("10001");
        ChatAudienceActivity call = startCall(anchor);
        RtcEngine engine = get(call, "mRtcEngine");
        View remote = play(call).findViewById(R.id.video_view);
        // Calls the engine callback directly with the anchor's uid: the stopped state hides the
        // remote view and the decoding state shows it again.
        call.onRemoteVideoStateChanged(Integer.parseInt(anchor), Constants.REMOTE_VIDEO_STATE_STOPPED, 0, 0);
        assertEquals(View.GONE, remote.getVisibility());
        call.onRemoteVideoStateChanged(Integer.parseInt(anchor), Constants.REMOTE_VIDEO_STATE_DECODING, 0, 0);
        assertEquals(View.VISIBLE, remote.getVisibility());
        // Clears earlier toasts so that showedToast below can only match one raised by the peer
        // leaving.
        ShadowToast.reset();
        engine.simulateRemoteLeave(Integer.parseInt(anchor));
        TestApp.waitFor("call ended", call::isFinishing);
        assertTrue(ShadowToast.showedToast("对方已挂断"));
        // Ending the call writes an endtime into the server's call row.
        assertTrue(((JSONObject) last(state().list("calls"))).containsKey("endtime"));
    }

    /**
     * A type 2 call joins the channel without a local canvas and with video disabled, while mute
     * still works.
     */
    @Test
    public void voiceCallStartsNoCamera() {
        String anchor = TestApp.loginNewUser("10004");
        TestApp.loginNewUser("10001");
        new CheckChatPresenter(Robolectric.buildActivity(Activity.class).setup().get())
                .chatAudToAncStart(anchor, 2, JSON.toJavaObject(state().userById(anchor), ChatLiveBean.class));
        ChatAudienceActivity call = TestApp.nextActivity(ChatAudienceActivity.class);
        RtcEngine engine = get(call, "mRtcEngine");
        TestApp.waitFor("joined", () -> engine.getChannelName() != null);
        assertNull(engine.getLocalCanvas());
        assertFalse(engine.isVideoEnabled());
        call.findViewById(R.id.btn_mute).performClick();
        assertTrue(engine.isLocalAudioMuted());
    }

    /**
     * Two refusals from the server, do-not-disturb and too few coins, each give a toast and start
     * neither a screen nor a call.
     */
    @Test
    public void refusedCallsOpenNoScreen() {
        String anchor = TestApp.loginNewUser("10004");
        String me = TestApp.loginNewUser("10001");
        // Setting isdisturb to 1 on the anchor makes the start request fail with the
        // do-not-disturb toast.
        state().userById(anchor).put("isdisturb", 1);
        start(anchor);
        TestApp.waitFor("refusal", () -> "对方开启了勿扰模式".equals(TestApp.lastToast()));
        state().userById(anchor).put("isdisturb", 0);
        // Setting the caller's balance to 99 makes the next start fail for balance.
        state().userById(me).put("coin", "99");
        start(anchor);
        TestApp.waitFor("refusal", () -> "余额不足，请先充值".equals(TestApp.lastToast()));
        // No activity start was recorded for either attempt.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The calls list has no more rows than the snapshot taken before the test.
        assertEquals(0, state().list("calls").size() - JSON.parseArray(mSaved.get("calls")).size());
    }

    /** The signed-in user calls the anchor through the presenter, as the home list and user home do. */
    static ChatAudienceActivity startCall(String anchor) {
        start(anchor);
        ChatAudienceActivity call = TestApp.nextActivity(ChatAudienceActivity.class);
        RtcEngine engine = get(call, "mRtcEngine");
        // The remote side joins through the engine. Waiting for its canvas means the screen has
        // bound the remote video before the test uses it.
        engine.simulateRemoteJoin(Integer.parseInt(anchor));
        TestApp.waitFor("remote video", () -> engine.getRemoteCanvas(Integer.parseInt(anchor)) != null);
        return call;
    }

    /**
     * Starts a type 1 call to anchor as the signed-in user, through CheckChatPresenter on a
     * throwaway activity, with the anchor's server row converted to a ChatLiveBean. ShadowToast is
     * reset first, so toasts from earlier steps are cleared.
     */
    static void start(String anchor) {
        ShadowToast.reset();
        ChatLiveBean bean = JSON.toJavaObject(state().userById(anchor), ChatLiveBean.class);
        new CheckChatPresenter(Robolectric.buildActivity(Activity.class).setup().get()).chatAudToAncStart(anchor, 1, bean);
    }

    /**
     * Reads the screen's push and play holders by reflection; their content views are the two call
     * windows.
     */
    private static View push(ChatAudienceActivity call) {
        return ((AbsChatLivePushViewHolder) get(call, "mPushViewHolder")).getContentView();
    }

    private static View play(ChatAudienceActivity call) {
        return ((AbsChatLivePlayViewHolder) get(call, "mPlayViewHolder")).getContentView();
    }

    private static String record(JSONObject r) {
        return r.getString("uid") + " " + r.getString("type") + " " + r.getString("action") + " " + r.getString("totalcoin");
    }

    /**
     * Reads index size - 1, so an empty list throws.
     */
    private static JSONObject last(JSONArray list) {
        return list.getJSONObject(list.size() - 1);
    }

    /**
     * The server's data as TestApp.server() exposes it; ChatAnchorActivityTest reaches it through
     * here too.
     */
    static State state() {
        return TestApp.server().state();
    }

    /**
     * Searches the object's class and then each superclass for a declared field of that name, so
     * private fields of a base class are found too. A class without the field is skipped; if none
     * has it, the test fails with an AssertionError. The cast to T is unchecked, so a wrong type
     * only shows up as a ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    static <T> T get(Object obj, String name) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(obj);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        throw new AssertionError("no field " + name);
    }
}
