/*
 * Tests saving a bitmap to the gallery with native graphics, so JPEG encoding and decoding do real
 * pixel work. The success case saves a red 20x20 bitmap and expects a toast and exactly one .jpg
 * at the external storage root. It decodes that file back and checks for a media-scan broadcast
 * carrying its Uri. The failure case points storage at a path that cannot be written and expects
 * false and no toast.
 */
package com.pelbelia.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.brivatro.livea.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgUtilsTest {

    @Test
    public void savesJpegToStorageRootAndToasts() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        assertTrue(ImgUtils.saveImageToGallery(RuntimeEnvironment.getApplication(), bmp));
        assertEquals("保存成功", TestApp.lastToast());
        // Only .jpg files at the storage root are listed, and exactly one is expected, so the root
        // must start with no other jpgs.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        byte[] jpg = Files.readAllBytes(saved[0].toPath());
        Bitmap read = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        assertEquals(20, read.getWidth());
        // JPEG is lossy, so the red channel at the centre is allowed to be up to 8 away from 255.
        assertEquals(255, Color.red(read.getPixel(10, 10)), 8);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The first broadcast sent is the media-scanner request for the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(0).getAction());
        assertEquals(Uri.fromFile(saved[0]), sent.get(0).getData());
    }

    @Test
    public void unwritableStorageAnswersFalseWithoutToast() {
        // Pointing external storage at a missing directory under /proc makes the save fail.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc/no-such-dir"));
        assertFalse(ImgUtils.saveImageToGallery(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertNull(TestApp.lastToast());
    }
}
