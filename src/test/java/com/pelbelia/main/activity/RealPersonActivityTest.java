package com.pelbelia.main.activity;

import static com.pelbelia.main.activity.Screens.takePhoto;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RealPersonActivityTest {

    /** A profile screen that asks for the photo. */
    public static class Host extends AbsActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.view_title;
        }
    }

    @Test
    public void photoGoesBackToTheScreenThatAsked() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Host host = Robolectric.setupActivity(Host.class);
        RealPersonActivity.forward(host);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        RealPersonActivity a = Robolectric.buildActivity(RealPersonActivity.class, asked.intent).setup().get();

        a.findViewById(R.id.btn_photo).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());

        a.findViewById(R.id.btn_photo).performClick();
        takePhoto(a);
        assertTrue(a.isFinishing());
        assertEquals(1001, shadowOf(a).getResultCode());
        assertTrue(new File(shadowOf(a).getResultIntent().getStringExtra("filePath")).length() > 0);
    }
}
