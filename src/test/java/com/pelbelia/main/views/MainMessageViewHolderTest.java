/*
 * Checks MainActivity's messages tab using the IM helpers of ChatRoomActivityTest. Conversations
 * made by chatting or by direct sends must appear as rows, open the chat and answer the long-press
 * sheet, and the calls tab must list server call records. Rows are found and checked by their view
 * texts joined with newlines. destroy runs the helpers' cleanup after every test.
 */
package com.pelbelia.main.views;

import static com.pelbelia.im.activity.ChatRoomActivityTest.caller;
import static com.pelbelia.im.activity.ChatRoomActivityTest.field;
import static com.pelbelia.im.activity.ChatRoomActivityTest.idle;
import static com.pelbelia.im.activity.ChatRoomActivityTest.list;
import static com.pelbelia.im.activity.ChatRoomActivityTest.loginIm;
import static com.pelbelia.im.activity.ChatRoomActivityTest.send;
import static com.pelbelia.im.activity.ChatRoomActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.im.activity.ChatRoomActivityTest;
import com.pelbelia.im.views.ChatRoomViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MainMessageViewHolderTest {

    @After
    public void destroy() {
        ChatRoomActivityTest.cleanup();
    }

    /**
     * Logs the IM in as uid, starts MainActivity through its forward intent and switches it to the
     * messages tab.
     */
    private static MainActivity messagesTab(String uid) {
        loginIm(uid);
        MainActivity.forward(caller());
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_message).performClick();
        return main;
    }

    private static String rows(MainActivity main) {
        // Idles for 50 before reading, so the rows include recent IM changes.
        idle(50);
        return TestApp.texts(main.findViewById(R.id.msg_view));
    }

    private static View row(MainActivity main, String name) {
        ViewGroup rv = main.findViewById(R.id.msg_view).findViewById(R.id.recyclerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Returns the first laid-out row whose text begins with name; if there is none, the
            // test fails.
            if (TestApp.texts(rv.getChildAt(i)).startsWith(name)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Long-presses the row of name, clicks id in the sheet and returns the sheet's texts. */
    private static String longPress(MainActivity main, String name, int id) {
        row(main, name).performLongClick();
        idle(100);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MainMessageLongClickDialogFragment")).getDialog();
        // The sheet's texts are read before the click, which may close it.
        String texts = TestApp.texts(dialog.getWindow().getDecorView());
        dialog.findViewById(id).performClick();
        idle(100);
        return texts;
    }

    private static void sendAs(String from, String to, String text) {
        // Sends as from; the IM stays logged in as from until messagesTab logs in as the
        // recipient.
        V2TIMManager.getInstance().login(from, "sig" + from, null);
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(text), to, null, 0, false, null, null);
    }

    @Test
    public void aChatFromTheUserHomeShowsInThePeersMessagesTab() throws Exception {
        // 10002 opens 10007's home and starts a chat from there, then sends a text, an image and a
        // 3 second voice note.
        loginIm("10002");
        UserHomeNewActivity.forward(caller(), "10007");
        UserHomeNewActivity home = start(UserHomeNewActivity.class);
        TestApp.waitFor("home", () -> home.findViewById(R.id.btn_chat) != null && home.findViewById(R.id.btn_chat).hasOnClickListeners());
        home.findViewById(R.id.btn_chat).performClick();
        ChatRoomActivity room = start(ChatRoomActivity.class);
        send(room, "你好小鹿");
        TestApp.waitFor("text", () -> list(room).contains("你好小鹿"));
        idle(1000);
        ((ChatRoomViewHolder) field(room, "mChatRoomViewHolder")).sendImage(ChatRoomActivityTest.png(room).getAbsolutePath());
        TestApp.waitFor("image", () -> ChatRoomActivityTest.images(room) == 1);
        idle(1000);
        ChatRoomActivityTest.record(room, 3000, ScreenDimenUtil.getInstance().getScreenHeight());
        TestApp.waitFor("voice", () -> list(room).contains("▶ 3\""));
        ((View) room.findViewById(com.pelbelia.im.R.id.ll_dy).getParent()).performClick();
        assertTrue(room.isFinishing());

        MainActivity main = messagesTab("10007");
        TestApp.waitFor("conversation", () -> rows(main).contains("阿杰\n"));
        assertTrue(rows(main).contains("阿杰\n"));
        // The row shows the last message as [语音] followed by 3, one for each message sent. Once
        // the chat has been opened, that pair is gone from the row.
        assertTrue(TestApp.texts(row(main, "阿杰")).contains("[语音]\n3\n"));
        row(main, "阿杰").performClick();
        ChatRoomActivity chat = start(ChatRoomActivity.class);
        TestApp.waitFor("history", () -> list(chat).contains("你好小鹿") && list(chat).contains("▶ 3\"")
                && ChatRoomActivityTest.images(chat) == 1);
        TestApp.waitFor("read", () -> !TestApp.texts(row(main, "阿杰")).contains("[语音]\n3\n"));
    }

    @Test
    public void longPressPinsDeletesAndOpensHomeAndCallsTabLists() {
        // 10006 receives one message from 小明 and one from 大伟; the avatar step below shows that 小明
        // is 10001.
        sendAs("10001", "10006", "晚上好");
        sendAs("10008", "10006", "在忙吗");
        MainActivity main = messagesTab("10006");
        TestApp.waitFor("conversations", () -> rows(main).contains("小明\n") && rows(main).contains("大伟\n"));
        longPress(main, "小明", R.id.top);
        TestApp.waitFor("pinned", () -> rows(main).startsWith("小明\n置顶\n"));
        // The sheet of a pinned row offers 取消置顶 instead, and choosing it removes the pinned mark.
        assertTrue(longPress(main, "小明", R.id.top).contains("小明\n取消置顶\n删除\n"));
        TestApp.waitFor("unpinned", () -> !rows(main).contains("置顶"));
        longPress(main, "大伟", R.id.delete);
        TestApp.waitFor("deleted", () -> !rows(main).contains("大伟\n"));
        longPress(main, "小明", R.id.avatar);
        assertEquals("10001", start(UserHomeNewActivity.class).getIntent().getStringExtra("toUid"));

        // A type 2 call from 10002 to 10006 that lasted 30 seconds (endtime - starttime = 30,
        // total 30). The calls tab shows it as 0分30秒 with 收益30金币, and the messages list is hidden.
        JSONObject record = JSONObject.parseObject("{\"id\":\"c9\",\"uid\":\"10002\",\"liveuid\":\"10006\",\"type\":2,\"starttime\":1767300000,\"endtime\":1767300030,\"total\":30}");
        TestApp.server().state().list("call_records").add(record);
        main.findViewById(R.id.btn_call).performClick();
        TestApp.waitFor("call records", () -> TestApp.texts(main.findViewById(R.id.msg_container)).contains("阿杰\n语音通话0分30秒\n"));
        assertFalse(main.findViewById(R.id.msg_view).isShown());
        assertTrue(TestApp.texts(main.findViewById(R.id.msg_container)).contains("收益30金币"));
        // The record is taken out again because the server state is shared with later tests.
        TestApp.server().state().list("call_records").remove(record);
    }
}
