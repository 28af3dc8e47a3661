/*
 * Takes one camera photo and hands its file path back to the screen that opened it. forward starts
 * it for a result with request code 1000; the photo button opens the camera through
 * ProcessImageUtil, and on success the path returns under the extra filePath with result code 1001
 * before the screen closes.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.view.View;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.interfaces.ImageResultCallback;
import com.pelbelia.common.utils.ProcessImageUtil;
import com.pelbelia.main.R;

import java.io.File;

/**
 * 实名验证
 */

public class RealPersonActivity extends AbsActivity implements View.OnClickListener {

    public static void forward(AbsActivity context) {
        context.startActivityForResult(new Intent(context, RealPersonActivity.class), 1000);
    }


    private ProcessImageUtil mImageUtil;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_person;
    }

    @Override
    protected void main() {
        mImageUtil = new ProcessImageUtil(this);

        findViewById(R.id.btn_photo).setOnClickListener(this);

        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void beforeCamera() {

            }

            @Override
            public void onSuccess(File file) {
                // The activity's own starting intent is reused as the result data.
                Intent intent = RealPersonActivity.this.getIntent();
                intent.putExtra("filePath",file.getPath());
                setResult(1001,intent);
                finish();
            }

            // A failed capture leaves the screen open with no result set.
            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_photo) {
            mImageUtil.getImageByCamera();
        }
    }

}
