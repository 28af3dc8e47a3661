/*
 * Checks the skill settings screen against the server's data. It covers the base info the screen
 * loads, four switches whose taps must each be saved as a user field, and the price dialog, which
 * refuses 0 and saves 150. The test logs in, builds the activity directly, and reads the results
 * back from State and from the app's user bean.
 */
package com.pelbelia.main.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.State;

@RunWith(RobolectricTestRunner.class)
public class SkillSettingActivityTest {

    private final State mState = TestApp.server().state();

    @Test
    public void switchesAndPriceGoToServer() {
        String uid = TestApp.loginNewUser("10004");
        SkillSettingActivity activity = Robolectric.buildActivity(SkillSettingActivity.class).setup().get();
        TextView cost = activity.findViewById(R.id.skill_setting_cost);
        // Cost, rating and success rate fill in after the base-info request, so the cost text is
        // polled before the other two are read.
        TestApp.waitFor("base info", () -> cost.getText().toString().equals("100金币/分钟"));
        assertEquals("评分：4.9", ((TextView) activity.findViewById(R.id.skill_setting_rate)).getText().toString());
        assertEquals("接单数：98%", ((TextView) activity.findViewById(R.id.skill_setting_success)).getText().toString());
        // ids, fields and after are parallel arrays: tapping switch i must make the server's
        // fields[i] equal to after[i].
        int[] ids = {R.id.st_hide_switch, R.id.st_hide_gift_switch, R.id.st_hide_nearby_switch, R.id.st_video_switch};
        String[] fields = {"hide_call_count", "show_gift_switch", "show_city_switch", "isdisturb"};
        int[] after = {1, 0, 0, 1};
        for (int i = 0; i < ids.length; i++) {
            Switch sw = activity.findViewById(ids[i]);
            // Switches headed for 0 must start checked and those headed for 1 unchecked. The
            // exception is st_video_switch (i = 3), which starts checked yet sets isdisturb to 1,
            // so it shows the inverse of that field.
            assertEquals(fields[i], after[i] == 0 || i == 3, sw.isChecked());
            sw.setPressed(true);
            sw.performClick();
            // The finger is up before the answers come, so a late refresh that sets the switch sends nothing.
            sw.setPressed(false);
            // Copied into effectively final locals so that the lambda can capture them.
            String field = fields[i];
            int want = after[i];
            TestApp.waitFor(field, () -> mState.userById(uid).getIntValue(field) == want);
        }

        activity.findViewById(R.id.skill_setting_cost_setting).performClick();
        TestApp.waitFor("price dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("SetUserInfoFragment") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SetUserInfoFragment")).getDialog();
        EditText edit = dialog.findViewById(R.id.edit);
        // The dialog opens with the current price already filled in.
        assertEquals("100", edit.getText().toString());
        // A price of 0 is refused with a toast, and both the label and the stored video_value stay
        // at 100.
        edit.setText("0");
        dialog.findViewById(R.id.btn_confirm).performClick();
        TestApp.waitFor("refused", () -> "请输入正确的价格".equals(TestApp.lastToast()));
        assertEquals("100金币/分钟", cost.getText().toString());
        assertEquals("100", mState.userById(uid).getString("video_value"));

        // The second tap opens a new dialog, so the fragment and its Dialog are looked up again.
        activity.findViewById(R.id.skill_setting_cost_setting).performClick();
        TestApp.waitFor("price dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("SetUserInfoFragment") != null);
        dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SetUserInfoFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("150");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // A price of 150 must reach the label, the server's video_value and the cached user bean.
        TestApp.waitFor("price saved", () -> cost.getText().toString().equals("150金币/分钟"));
        assertEquals("150", mState.userById(uid).getString("video_value"));
        assertEquals("150", CommonAppConfig.getInstance().getUserBean().getVideoPrice());
        // The switches keep their new states after the price refresh: hide is on, and video is off
        // because isdisturb is now 1.
        assertTrue(((Switch) activity.findViewById(R.id.st_hide_switch)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.st_video_switch)).isChecked());
    }
}
