/*
 * Static helpers for the family and auth tests, built on TestApp and Robolectric shadows. login
 * puts a user straight into server state and logs in with the matching "t" + id token, and host
 * gives an activity to start screens from. click, tap and chooseInDialog act on the view tree.
 * takePhoto and pickPicture answer the latest for-result request an activity made. text, grid,
 * settle and record read back what the app shows or what the server stored.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.main.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import apiserver.ApiServer;

/** What the family and auth tests do as a user: new logins, taps, the camera and gallery answers. */
final class Screens {

    /** A new user the server knows, logged in, with the camera and storage permissions granted. */
    static String login(ApiServer server, String name, int sex) {
        JSONObject user = new JSONObject();
        // The id and the list entry are taken under one lock, against other code that locks the
        // state.
        synchronized (server.state()) {
            user.put("id", String.valueOf(server.state().nextId()));
            user.put("token", "t" + user.getString("id"));
            user.put("user_nicename", name);
            user.put("sex", sex);
            server.state().list("users").add(user);
        }
        TestApp.login(user.getString("id"), user.getString("token"));
        // The bean carries only sex; its other fields stay at their defaults.
        UserBean bean = new UserBean();
        bean.sex = sex;
        CommonAppConfig.getInstance().setUserBean(bean);
        // Granted up front, so screens reach the camera and the gallery without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return user.getString("id");
    }

    /** An activity to start screens from, as the app's own screens do. */
    static Activity host() {
        return Robolectric.setupActivity(Activity.class);
    }

    /** Clicks the first visible view under root whose text is text. */
    static boolean click(View root, String text) {
        // A view matches only if it is visible and its text is exactly equal, not merely
        // containing the text; the result is performClick's answer.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        // Searches depth-first in child order. An invisible group is never entered, so its
        // children are never clicked even if they are visible themselves.
        for (int i = 0; root.getVisibility() == View.VISIBLE && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void chooseInDialog(String text) {
        // Runs pending main-thread work so that the dialog is showing before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Answers the camera request the activity made, as a camera app does, with a small picture. */
    static void takePhoto(Activity activity) {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Camera apps asked without an output file return a small bitmap in the "data" extra; here
        // it is 16x16 ARGB.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
    }

    /** Answers a picker request the activity made, as a gallery does, with a picture file. */
    static void pickPicture(Activity activity) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        // Writes a small file to the cache dir and returns its file: Uri as the picked item.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Clicks after the 500 ms tap guard. */
    static void tap(Activity a, int id) {
        // 600 ms on the main looper clears the 500 ms guard with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The grid or list of pictures (R.id.recyclerView), laid out. */
    static RecyclerView grid(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.recyclerView);
    }

    /** Runs the app for a while so that the server's answer is in. */
    static void settle() {
        // A wall-clock deadline one second ahead; waitFor keeps the app running until it passes.
        long end = System.currentTimeMillis() + 1000;
        TestApp.waitFor("the server's answer", () -> System.currentTimeMillis() > end);
    }

    static JSONObject record(ApiServer server, String uid, String kind) {
        // Expects the auth_records object to exist; the result is null only when the uid has no
        // records.
        JSONObject records = server.state().root().getJSONObject("auth_records").getJSONObject(uid);
        return records == null ? null : records.getJSONObject(kind);
    }
}
