/*
 * Tests the anchor's side of a call: the screen opened for a call, its chat, gift and end-of-call
 * effects, and the path by which a caller's invite opens that screen. Before each test the
 * server's users, calls and record lists are saved, and after it they are put back, using
 * ChatAudienceActivityTest's helpers, which also release the call engine. open() adds a call row
 * straight to the server's State and starts the screen the way the app forwards to it. The IM
 * manager is logged in as whichever user must send or receive at each step.
 */
package com.pelbelia.one.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.main.activity.GiftCabActivity;
import com.pelbelia.main.activity.TaskCenterActivity;
import com.pelbelia.one.R;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatAnchorActivityTest {

    /**
     * The JSON snapshot that save() takes; restore() puts it back so the calls and records added
     * here don't carry into other tests.
     */
    private Map<String, String> mSaved;

    @Before
    public void save() {
        mSaved = ChatAudienceActivityTest.saveState();
    }

    @After
    public void restore() {
        ChatAudienceActivityTest.restoreState(mSaved);
    }

    @Test
    public void anchorSeesCoinsChatAndGifts() {
        String caller = TestApp.loginNewUser("10001");
        // The anchor logs in last, so it is the account the screen runs under.
        String anchor = TestApp.loginNewUser("10004");
        // The IM manager is initialised and logged in as the anchor before the screen starts,
        // because the screen's chat sends and receives through it.
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, null);
        V2TIMManager.getInstance().login(anchor, "sig", null);
        ActivityController<ChatAnchorActivity> controller = open(caller, anchor, 1);
        ChatAnchorActivity screen = controller.get();
        TextView coin = screen.findViewById(R.id.toCoin);
        // The screen shows the caller's coin balance from the server, which is 1000 for this user.
        TestApp.waitFor("caller's coins", () -> "1000".equals(coin.getText().toString()));
        // For a type 1 call the space view is hidden; the type 2 call at the end expects it to be
        // visible.
        assertEquals(View.GONE, screen.findViewById(R.id.space).getVisibility());

        screen.findViewById(R.id.btn_chat).performClick();
        // The chat input is a plain Dialog, taken as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("你好");
        dialog.findViewById(R.id.btn_send).performClick();
        View list = screen.findViewById(R.id.msgRecyclerView);
        TestApp.waitFor("sent message", () -> TestApp.texts(list).contains("你好"));
        // Switching the IM login to the caller makes the next message come from the caller.
        // Logging back in as the anchor lets the screen receive it.
        V2TIMManager.getInstance().login(caller, "sig", null);
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("在吗"), anchor, null, 0, false, null, null);
        V2TIMManager.getInstance().login(anchor, "sig", null);
        TestApp.waitFor("received message", () -> TestApp.texts(list).contains("在吗"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_gift).performClick();
        // The gift tap starts GiftCabActivity with the anchor as toUid. The intent is read from
        // the application's queue of started activities and is not launched.
        Intent gift = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GiftCabActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals(anchor, gift.getStringExtra("toUid"));

        // The anchor's view holder is kept so that its timer field can still be read after the
        // activity is destroyed.
        Object holder = ChatAudienceActivityTest.get(screen, "mAnchorViewHolder");
        // Moving the call's starttime back 600 seconds makes the call 10 minutes long when it
        // ends, which is what the video-call task below counts.
        ChatAudienceActivityTest.state().find("calls", "showid", screen.getIntent().getStringExtra("showid")).put("starttime", TestApp.server().state().now() - 600);
        // Destroying the screen ends the call: the holder's timer is cleared, and the server then
        // writes a call record for the caller.
        controller.destroy();
        assertNull(ChatAudienceActivityTest.get(holder, "timer"));
        TestApp.waitFor("call ended", () -> ChatAudienceActivityTest.state().find("call_records", "uid", caller) != null);
        View tasks = Robolectric.buildActivity(TaskCenterActivity.class).setup().get().findViewById(R.id.taskList);
        // The task list's first row must now read as done and claimable: the 10-minute video task
        // with its 20-coin reward.
        TestApp.waitFor("video task done", () -> TestApp.texts(tasks).startsWith("累计视频通话10分钟\n金币+20\n领取\n"));
        // A second call, of type 2, opens a new screen in which space is visible; that controller
        // is destroyed as well.
        controller = open(caller, anchor, 2);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.space).getVisibility());
        controller.destroy();
    }

    /**
     * A call started through the presenter reaches the anchor as an IM invite. The invite opens
     * ChatAnchorActivity with the caller, the call's showid and the new-task flag.
     */
    @Test
    public void callInviteOpensTheAnchorsScreen() {
        String anchor = TestApp.loginNewUser("10004");
        String caller = TestApp.loginNewUser("10001");
        // Initialises the app's IM handling so it acts on the invite when it arrives.
        ImMessageUtil.getInstance().init();
        V2TIMManager.getInstance().login(caller, "sig", null);
        ChatAudienceActivityTest.start(anchor);
        // one task at a time, so that the invite is still on its way when the caller's screen starts
        long end = System.currentTimeMillis() + 15000;
        // Stops as soon as any activity start is recorded (the caller's screen) or after 15
        // seconds of real time. getNextStartedActivity consumes that start, so it does not turn up
        // in the nextActivity call below.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Switching both the app login and the IM login to the anchor makes this process the
        // receiver of the invite sent to the anchor.
        TestApp.login(anchor, "t" + anchor);
        V2TIMManager.getInstance().login(anchor, "sig", null);
        ChatAnchorActivity screen = TestApp.nextActivity(ChatAnchorActivity.class);
        JSONArray calls = ChatAudienceActivityTest.state().list("calls");
        assertEquals(caller, screen.getIntent().getStringExtra("toUid"));
        // Masking keeps only the new-task bit, so any other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, screen.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The showid must be that of the newest call row, the one created by the presenter's
        // request.
        assertEquals(calls.getJSONObject(calls.size() - 1).getString("showid"), screen.getIntent().getStringExtra("showid"));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper is drained, the invite has not become a chat message: the list is
        // still empty.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.msgRecyclerView)).getAdapter().getItemCount());
    }

    /** A call from caller to the signed-in anchor, as the server holds it, and the anchor's screen for it. */
    private static ActivityController<ChatAnchorActivity> open(String caller, String anchor, int type) {
        // The row holds what the screen reads about a call: a showid from the server's id counter,
        // both users, the type, a price of 100, and the current server time as starttime.
        JSONObject call = new JSONObject();
        call.put("showid", String.valueOf(ChatAudienceActivityTest.state().nextId()));
        call.put("uid", caller);
        call.put("liveuid", anchor);
        call.put("type", type);
        call.put("price", 100);
        call.put("starttime", ChatAudienceActivityTest.state().now());
        ChatAudienceActivityTest.state().list("calls").add(call);
        // forward only starts an intent from a throwaway activity. The test takes that intent from
        // the application and builds the real screen from it through setup(), so the returned
        // activity is already resumed and the caller must destroy the controller.
        ChatAnchorActivity.forward(Robolectric.buildActivity(Activity.class).setup().get(), caller, call.getString("showid"), type, "小明");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatAnchorActivity.class, intent).setup();
    }
}
