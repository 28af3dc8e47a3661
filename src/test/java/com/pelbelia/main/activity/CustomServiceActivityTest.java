/*
 * Checks that the customer-service screen lists the server's service account, and that tapping its
 * row opens a chat marked as customer service. It also checks that ChatRoomActivity.kefuSign holds
 * the account's greeting. The test logs in, builds the activity, waits for the first row to bind
 * and then follows the click into the next started activity.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatro.livea.TestApp;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomServiceActivityTest {

    @Test
    public void listsAccountsAndOpensChat() {
        TestApp.loginNewUser("10001");
        CustomServiceActivity activity = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows bind only after the server reply arrives, so the holder at position 0 stays null
        // until the adapter has data and the list has laid out.
        TestApp.waitFor("rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("官方客服(在线)\n", TestApp.texts(row));
        row.performClick();
        Intent intent = TestApp.nextActivity(ChatRoomActivity.class).getIntent();
        assertEquals("10009", ((UserBean) intent.getSerializableExtra("userBean")).getId());
        assertTrue(intent.getBooleanExtra("isCustomService", false));
        assertEquals("您好，有问题请随时留言", ChatRoomActivity.kefuSign);
    }
}
