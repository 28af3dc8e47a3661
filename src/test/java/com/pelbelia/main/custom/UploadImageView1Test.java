/*
 * Takes UploadImageView1 through its file-image, URL-image and empty states, checking the delete
 * button (the view's third child) and the hasImage flag. A listener logs each callback into
 * mCalls. The expected log "add click del " shows the rules: a tap with no listener is ignored, a
 * tap with no image calls onAddClick, a tap with an image calls onClick, and a tap on delete calls
 * onDelClick.
 */
package com.pelbelia.main.custom;

import static org.junit.Assert.*;

import android.view.View;

import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UploadImageView1Test {

    private final StringBuilder mCalls = new StringBuilder();

    @Test
    public void showsFileThenUrlThenNothingAndReportsTaps() {
        UploadImageView1 view = new UploadImageView1(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uiv_del_size, "20dp").addAttribute(R.attr.uiv_del_icon, "@drawable/icon_pic_del").build());
        // Child index 2 is the delete button built from the uiv_del attributes.
        View del = view.getChildAt(2);
        assertEquals(View.INVISIBLE, del.getVisibility());
        // A tap before any listener is set must neither throw nor log anything.
        view.performClick();
        view.setActionListener(new UploadImageView1.ActionListener() {
            public void onClick(UploadImageView1 v) { mCalls.append("click "); }
            public void onAddClick(UploadImageView1 v) { mCalls.append("add "); }
            public void onDelClick(UploadImageView1 v) { mCalls.append("del "); }
        });
        view.performClick();
        // The file is never written to disk; a bean holding a File is enough for the view to count
        // as having an image.
        view.showImageData(new UploadBean(new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.jpg")));
        assertTrue(view.isHasImage());
        assertEquals(View.VISIBLE, del.getVisibility());
        view.performClick();
        del.performClick();
        // hideDelBtn only hides the button; the next showImageData shows it again.
        view.hideDelBtn();
        assertEquals(View.INVISIBLE, del.getVisibility());
        UploadBean remote = new UploadBean();
        remote.setRemoteAccessUrl("http://127.0.0.1/files/x.jpg");
        view.showImageData(remote);
        assertTrue(view.isHasImage());
        assertEquals(View.VISIBLE, del.getVisibility());
        // A bean with neither a file nor a URL clears the image and hides delete.
        view.showImageData(new UploadBean());
        assertFalse(view.isHasImage());
        assertEquals(View.INVISIBLE, del.getVisibility());
        assertEquals("add click del ", mCalls.toString());
    }
}
