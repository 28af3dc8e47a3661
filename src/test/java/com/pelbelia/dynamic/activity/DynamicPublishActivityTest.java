/*
 * Drives the publish screen end to end. An empty publish is refused with a toast; then a picture
 * comes back through a shadowed GET_CONTENT result and text is entered. The stored post is then
 * checked in the test server's state, down to the uploaded bytes.
 */
package com.pelbelia.dynamic.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.TaskCenterActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DynamicPublishActivityTest {

    @Test
    public void publishesTextAndPicture() throws Exception {
        // The new user is the publisher; its id keys the user_homes entry read at the end.
        JSONObject u = TaskCenterActivityTest.newUser(2);
        DynamicPublishActivity a = Robolectric.buildActivity(DynamicPublishActivity.class).setup().get();
        // With no text and no picture yet, publishing only shows the empty-content toast.
        a.findViewById(R.id.btn_publish).performClick();
        assertEquals("请输入内容或添加图片", TestApp.lastToast());

        a.findViewById(R.id.btn_add_pic).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("pic", ".jpg");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(picture.toPath(), bytes);
        // Hands the temp file's URI back as the pick result; the screen then shows exactly one
        // thumbnail.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.pic_group)).getChildCount());
        ((EditText) a.findViewById(R.id.edit)).setText("今天天气真好");
        a.findViewById(R.id.btn_publish).performClick();
        // The screen finishing marks a successful publish, and waitFor polls until it happens.
        TestApp.waitFor("published", () -> a.isFinishing());
        assertEquals("发布成功", TestApp.lastToast());
        JSONObject post = TestApp.server().state().root().getJSONObject("user_homes")
                .getJSONObject(u.getString("id")).getJSONArray("dynamics").getJSONObject(0);
        assertEquals("今天天气真好", post.getString("title"));
        // A post with text and a picture is expected to have type 1.
        assertEquals(1, post.getIntValue("type"));
        // The uploaded bytes must match the four bytes written, stored under an upload/ path.
        assertArrayEquals(bytes, TestApp.server().state().file(post.getJSONArray("thumbs").getString(0)));
        assertTrue(post.getJSONArray("thumbs").getString(0).startsWith("upload/"));
    }
}
