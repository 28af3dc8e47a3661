/*
 * Drives MainActivity against the test server. Each launch through start() logs in user 10001,
 * copies that user's server record into CommonAppConfig and clears the cached config, so every
 * launch fetches config again. One test checks that a notice in the server config shows the system
 * dialog, and that the dialog is gone once the notice is cleared. The other test posts
 * TaskCenterEvent on EventBus and checks which bottom tab gets checked.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.main.R;
import com.pelbelia.main.dialog.HomeSystemDialogFragment;
import com.pelbelia.main.event.TaskCenterEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the latest launch; start() overwrites it, so tearDown destroys only the most recent
     * activity.
     */
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        mController.destroy();
    }

    @Test
    public void systemNoticeFromConfig() {
        JSONObject config = TestApp.server().state().root().getJSONObject("config");
        config.put("system_notice", "今晚23点系统维护");
        MainActivity activity;
        // The finally block puts back an empty notice even if the launch or the wait fails, so the
        // second launch and later tests see no notice.
        try {
            activity = start();
            TestApp.waitFor("notice", () -> activity.getSupportFragmentManager().findFragmentByTag("HomeSystemDialogFragment") != null);
        } finally {
            config.put("system_notice", "");
        }
        Dialog dialog = ((HomeSystemDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeSystemDialogFragment")).getDialog();
        assertEquals("今晚23点系统维护", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btn_i_know).performClick();
        assertFalse(dialog.isShowing());
        // After the dialog is dismissed, the window brightness is expected at 180/255; it is a
        // float, so it is compared within 0.001.
        assertEquals(180 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        // The first activity is destroyed by hand, because start() replaces mController and
        // tearDown only reaches the second one.
        mController.destroy();

        MainActivity second = start();
        // start() cleared the config, so the test waits for it to come back; otherwise the null
        // check below could pass only because config had not arrived yet.
        TestApp.waitFor("config", () -> CommonAppConfig.getInstance().getConfig() != null);
        assertNull(second.getSupportFragmentManager().findFragmentByTag("HomeSystemDialogFragment"));
    }

    @Test
    public void taskCenterEventSwitchesTab() {
        MainActivity activity = start();
        RadioGroup group = activity.findViewById(R.id.tab_group);
        // PRIVATE_MSG must check the message tab, and VIDEO_CALL must check the home tab,
        // synchronously after each post.
        EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.PRIVATE_MSG));
        assertEquals(R.id.btn_message, group.getCheckedRadioButtonId());
        EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.VIDEO_CALL));
        assertEquals(R.id.btn_home, group.getCheckedRadioButtonId());
    }

    private MainActivity start() {
        TestApp.login("10001", "token10001");
        CommonAppConfig.getInstance().setUserBean(JSON.parseObject(TestApp.server().state().userById("10001").toJSONString(), UserBean.class));
        // Nulling the config makes each launch load it from the server rather than reuse the
        // previous test's copy.
        CommonAppConfig.getInstance().setConfig(null);
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        return mController.get();
    }
}
