/*
 * Follows the real-person check from the profile editor. The editor starts RealPersonActivity for
 * result with request code 1000, and the test builds that activity from the same intent and
 * answers its camera request. The result is then handed back to the editor, which uploads the
 * photo. Finally the test marks the server record approved and checks that refreshed base info
 * carries real_person 1.
 */
package com.pelbelia.main.activity;

import static com.pelbelia.main.activity.Screens.takePhoto;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RealPersonActivityTest {

    @Test
    public void photoFromTheProfileEditorGoesToReview() {
        ApiServer server = TestApp.useServer();
        String uid = Screens.login(server, "小真", 2);
        EditProfileActivity.forward(Screens.host(), 2);
        EditProfileActivity editor = TestApp.nextActivity(EditProfileActivity.class);
        assertTrue(Screens.click(editor.getWindow().getDecorView(), "真人认证"));
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        RealPersonActivity a = Robolectric.buildActivity(RealPersonActivity.class, asked.intent).setup().get();

        a.findViewById(R.id.btn_photo).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled camera answer must leave the screen open for another try.
        shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());

        a.findViewById(R.id.btn_photo).performClick();
        takePhoto(a);
        assertTrue(a.isFinishing());
        // Robolectric does not deliver results between activities on its own, so
        // RealPersonActivity's result is passed to the editor by hand.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        TestApp.waitFor("photo sent", () -> "提交成功，请等待审核".equals(TestApp.lastToast()));
        JSONObject sent = Screens.record(server, uid, "real_person");
        // A new submission has status 0, and its thumb file is stored on the server.
        assertEquals(0, sent.getIntValue("status"));
        assertTrue(server.state().hasFile(sent.getString("thumb")));

        // The reviewer approves it outside the app.
        sent.put("status", 1);
        // The callback is null; the test instead waits for CommonAppConfig's user bean to be
        // replaced by the server's copy.
        MainHttpUtil.getBaseInfo(null);
        TestApp.waitFor("base info", () -> uid.equals(CommonAppConfig.getInstance().getUserBean().id));
        assertEquals(1, CommonAppConfig.getInstance().getUserBean().real_person);
    }
}
