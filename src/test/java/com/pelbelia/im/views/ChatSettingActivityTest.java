/*
 * Opens the chat settings from a chat between 10005 and 10004. It checks the peer's profile, then
 * follows and blocks through the relation menu and pins and unpins the chat. It also opens the
 * peer's home page and report screen and clears the history, which must empty both the open chat
 * and the stored history.
 */
package com.pelbelia.im.views;

import static com.pelbelia.im.activity.ChatRoomActivityTest.idle;
import static com.pelbelia.im.activity.ChatRoomActivityTest.list;
import static com.pelbelia.im.activity.ChatRoomActivityTest.open;
import static com.pelbelia.im.activity.ChatRoomActivityTest.send;
import static com.pelbelia.im.activity.ChatRoomActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.brivatro.livea.TestApp;
import com.pelbelia.im.R;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.im.activity.ChatRoomActivityTest;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.activity.UserReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ChatSettingActivityTest {

    @After
    public void destroy() {
        ChatRoomActivityTest.cleanup();
    }

    /**
     * Collects every text in the settings window so a check can match any part of the page.
     */
    private static String texts(ChatSettingActivity act) {
        return TestApp.texts(act.getWindow().getDecorView());
    }

    @Test
    public void settingsShowPeerAndAct() throws Exception {
        ChatRoomActivity room = open("10005", "10004");
        // A message sent first gives the clear-history step at the end something to remove.
        send(room, "设置前的消息");
        TestApp.waitFor("sent", () -> list(room).contains("设置前的消息"));
        room.findViewById(R.id.btn_option_more).performClick();
        ChatSettingActivity act = start(ChatSettingActivity.class);
        TestApp.waitFor("peer", () -> texts(act).contains("悦聊号:10004"));
        // The name and the age of the peer appear on consecutive lines.
        assertTrue(texts(act).contains("小雨\n23\n"));
        TestApp.waitFor("photos", () -> act.findViewById(R.id.personal_main_page_dynamic_photo_layout).isShown());

        act.findViewById(R.id.rl_chat_pull_black).performClick();
        // The relation row opens a menu whose first entry is 关注. After following, the same entry
        // reads 取消关注, and the block entry is picked instead.
        ChatRoomActivityTest.dialog("关注", 0);
        ChatRoomActivityTest.click(ChatRoomActivityTest.latestDialog(), "关注");
        TestApp.waitFor("followed", () -> ChatRoomActivityTest.relation("follows", "10005").containsKey("10004"));
        act.findViewById(R.id.rl_chat_pull_black).performClick();
        ChatRoomActivityTest.dialog("取消关注", 0);
        ChatRoomActivityTest.click(ChatRoomActivityTest.latestDialog(), "拉黑");
        TestApp.waitFor("blacked", () -> ChatRoomActivityTest.relation("blacks", "10005").containsKey("10004")
                && "拉黑成功".equals(TestApp.lastToast()));
        // Reads the chat room view holder's private mBlacking through reflection to check that the
        // open chat learned of the block.
        assertTrue(ChatRoomActivityTest.<Boolean>field(ChatRoomActivityTest.field(room, "mChatRoomViewHolder"), "mBlacking"));
        // Removes the follow and block so later tests start with no relation between the two
        // users.
        ChatRoomActivityTest.relation("follows", "10005").remove("10004");
        ChatRoomActivityTest.relation("blacks", "10005").remove("10004");

        act.findViewById(R.id.rl_top_switch).performClick();
        // The pin switch toggles the chat's top flag in ImMessageUtil, and a second tap clears it.
        TestApp.waitFor("pinned", () -> ImMessageUtil.getInstance().isTop("10004"));
        idle(100);
        act.findViewById(R.id.rl_top_switch).performClick();
        TestApp.waitFor("unpinned", () -> !ImMessageUtil.getInstance().isTop("10004"));

        act.findViewById(R.id.ll_to_main_page).performClick();
        assertEquals("10004", start(UserHomeNewActivity.class).getIntent().getStringExtra("toUid"));
        act.findViewById(R.id.rl_complain).performClick();
        assertEquals("10004", start(UserReportActivity.class).getIntent().getStringExtra("toUid"));
        act.findViewById(R.id.rl_clear_chat).performClick();
        // Clearing removes the message from the chat list at once, while the stored history count
        // reaches 0 later.
        assertFalse(list(room).contains("设置前的消息"));
        TestApp.waitFor("history cleared", () -> ChatRoomActivityTest.history("10004") == 0);
        act.findViewById(R.id.exchange_title_back).performClick();
        assertTrue(act.isFinishing());
    }
}
