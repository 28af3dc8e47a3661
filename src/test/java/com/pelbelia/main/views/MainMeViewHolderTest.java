/*
 * Checks MainActivity's Me tab against the test server. It covers the header text after a fresh
 * login, the menu entries and the screens they start, the disturb switch and the price dialog.
 * Each change is checked both in the server state and in the app's user bean. Every test logs a
 * user in first and then calls openMeTab, whose list and mActivity the rest of the test uses.
 */
package com.pelbelia.main.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apiserver.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MainMeViewHolderTest {

    /**
     * State of the shared test server, read to confirm that changes reached it.
     */
    private final State mState = TestApp.server().state();
    private MainActivity mActivity;

    private RecyclerView openMeTab() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mActivity.findViewById(R.id.btn_me).performClick();
        // The menu is the RecyclerView next to btn_price in the tab's layout.
        RecyclerView menu = ((View) mActivity.findViewById(R.id.btn_price).getParent()).findViewById(R.id.recyclerView);
        // Waits for all 17 entries and for the last one to be bound, so every position has a view
        // holder to click.
        TestApp.waitFor("menu", () -> menu.getAdapter().getItemCount() == 17 && menu.findViewHolderForAdapterPosition(16) != null);
        return menu;
    }

    @Test
    public void showsUserAndEachItemOpensItsScreen() {
        String uid = TestApp.loginNewUser("10001");
        RecyclerView menu = openMeTab();
        String texts = TestApp.texts(mActivity.findViewById(R.id.container));
        // The logged-in user shows as 小明 with 1000 coins, and the price line is absent for this
        // user.
        assertTrue(texts, texts.contains("小明\nID:" + uid + "\n金币：1000") && texts.contains("任务中心") && texts.contains("在线客服"));
        assertFalse(texts.contains("视频价格"));
        String[] screens = {"VipActivity", "InviteActivity", "InviteActivity2", "TaskCenterActivity", "TaskRewardActivity", "ZhuanpanActivity",
                "CreateFamilyActivity", "MyProfitActivity", "ExpendActivity", "AuthActivity", "SkillSettingActivity",
                "CustomServiceActivity", "MyHelloActivity", "MyCallRecordActivity", "FansActivity", "GuardListActivity"};
        // Position 0 is the disturb switch, and positions 1 to 16 start screens[i - 1]. The "."
        // prefix makes the suffix match a whole class name.
        for (int i = 1; i < 17; i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().endsWith("." + screens[i - 1]));
        }
    }

    @Test
    public void disturbSwitchGoesToServer() {
        String uid = TestApp.loginNewUser("10001");
        Switch radio = openMeTab().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radio_btn);
        assertEquals(View.VISIBLE, radio.getVisibility());
        // The switch is marked pressed before the click, as a real tap leaves it.
        radio.setPressed(true);
        radio.performClick();
        // Both the server user and the local bean must show isdisturb 1.
        TestApp.waitFor("disturb on", () -> mState.userById(uid).getIntValue("isdisturb") == 1
                && CommonAppConfig.getInstance().getUserBean().getIsdisturb() == 1);
    }

    @Test
    public void priceDialogSetsPriceAndHidesCallCount() {
        String uid = TestApp.loginNewUser("10007");
        openMeTab();
        TextView price = mActivity.findViewById(R.id.btn_price);
        assertEquals("视频价格：60金币/分钟", price.getText().toString());
        price.performClick();
        Dialog dialog = dialog();
        assertEquals("4.6", ((TextView) dialog.findViewById(R.id.source)).getText().toString());
        EditText edit = dialog.findViewById(R.id.edit_price);
        assertEquals("60", edit.getText().toString());
        // A blank price is refused with a toast.
        edit.setText(" ");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("收费价格不能为空", TestApp.lastToast());
        edit.setText("120");
        dialog.findViewById(R.id.btn_sure).performClick();
        TestApp.waitFor("price saved", () -> price.getText().toString().equals("视频价格：120金币/分钟"));
        assertEquals("120", mState.userById(uid).getString("video_value"));
        assertEquals("120", CommonAppConfig.getInstance().getUserBean().getVideoPrice());

        // dialog() looks the fragment up by its tag, so the first dialog must be gone before the
        // price line is tapped again.
        TestApp.waitFor("dialog closed", () -> mActivity.getSupportFragmentManager().findFragmentByTag("SetPriceDialogFragment") == null);
        price.performClick();
        dialog().findViewById(R.id.hide_call_count).performClick();
        TestApp.waitFor("call count hidden", () -> mState.userById(uid).getIntValue("hide_call_count") == 1
                && CommonAppConfig.getInstance().getUserBean().getHideCallCount() == 1);
    }

    private Dialog dialog() {
        // Waits until the fragment is added before reading its Dialog.
        TestApp.waitFor("price dialog", () -> mActivity.getSupportFragmentManager().findFragmentByTag("SetPriceDialogFragment") != null);
        return ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("SetPriceDialogFragment")).getDialog();
    }
}
