/*
 * Sends a gift from the chat screen's gift dialog and checks the server state afterwards. A
 * successful send moves coins and votes and shows on the receiver's gift wall, while a sender
 * without coins is refused and the dialog stays open. The state keys a send can change are
 * snapshotted before each test and put back after it.
 */
package com.pelbelia.im.dialog;

import static com.pelbelia.im.activity.ChatRoomActivityTest.latestDialog;
import static com.pelbelia.im.activity.ChatRoomActivityTest.open;
import static com.pelbelia.im.activity.ChatRoomActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.im.R;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.im.activity.ChatRoomActivityTest;
import com.pelbelia.main.activity.GiftCabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ChatGiftDialogFragmentTest {

    /**
     * State keys that sending a gift may change, such as balances, coin records and home data.
     */
    private static final String[] KEYS = {"users", "coin_records", "user_homes"};
    private final JSONObject mSaved = new JSONObject();

    @Before
    public void save() {
        for (String key : KEYS) {
            // Serialising and parsing makes a deep copy, so later changes to the live state do not
            // reach the snapshot.
            mSaved.put(key, JSON.parse(JSON.toJSONString(TestApp.server().state().root().get(key))));
        }
    }

    @After
    public void restore() {
        ChatRoomActivityTest.cleanup();
        // Replaces each saved key with its snapshot, undoing coin and vote changes before the next
        // test.
        TestApp.server().state().root().putAll(mSaved);
    }

    private static JSONObject user(String id) {
        return TestApp.server().state().userById(id);
    }

    /** Opens the gift sender from the chat with touid, picks the gift named name and taps send. */
    private static ChatRoomActivity send(String uid, String touid, String name) {
        // Waits until the dialog exists and lists the gift by name. It also requires the 520金币
        // price to be shown.
        ChatRoomActivity act = open(uid, touid);
        act.findViewById(R.id.btn_gift).performClick();
        TestApp.waitFor("gift list", () -> ShadowDialog.getLatestDialog() != null && TestApp.texts(latestDialog()).contains(name));
        assertTrue(TestApp.texts(latestDialog()).contains("520金币"));
        ArrayList<View> found = new ArrayList<>();
        latestDialog().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        return act;
    }

    @Test
    public void giftTakesCoinsAddsVotesAndShowsOnTheGiftWall() {
        int votes = user("10005").getIntValue("votes");
        ChatRoomActivity act = send("10001", "10005", "玫瑰");
        TestApp.waitFor("sent", () -> "赠送成功".equals(TestApp.lastToast()));
        // 10001's balance must read 990 after the rose, and 10005's votes must rise by exactly 10.
        assertEquals("990", user("10001").getString("coin"));
        assertEquals(votes + 10, user("10005").getIntValue("votes"));
        GiftCabActivity.forward(act, "10005");
        GiftCabActivity cab = start(GiftCabActivity.class);
        // The receiver's gift wall counts the one gift just sent.
        TestApp.waitFor("gift wall", () -> TestApp.texts(cab.getWindow().getDecorView()).contains("共收到1个礼物"));
    }

    @Test
    public void notEnoughCoinsIsToasted() {
        // 10003's balance is 0, so the sports car is refused by the server.
        send("10003", "10005", "跑车");
        TestApp.waitFor("refused", () -> "余额不足".equals(TestApp.lastToast()));
        assertEquals("0", user("10003").getString("coin"));
        // A refused send keeps the gift dialog open and leaves the balance unchanged.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
