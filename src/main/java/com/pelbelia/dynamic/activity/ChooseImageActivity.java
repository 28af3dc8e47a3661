/*
 * A view-less activity that opens the system multi-image picker on first creation and copies the
 * chosen images into cache files. It posts them as one ImgEvent on the default EventBus and then
 * finishes. The caller passes how many images it already holds, so the total stays within
 * MAX_COUNT.
 */
package com.pelbelia.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.common.utils.ProcessImageUtil;
import com.pelbelia.dynamic.event.ImgEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选: 打开系统相册, 选中的图片 (最多 9 张减去已有张数) 以 ImgEvent 发出后关闭
 */
public class ChooseImageActivity extends AppCompatActivity {

    private static final int MAX_COUNT = 9;

    public static void forward(Context context, int currentCount) {
        Intent intent = new Intent(context, ChooseImageActivity.class);
        intent.putExtra("count", currentCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate keeps the launcher valid across recreation, so a result still
        // reaches the new instance.
        ActivityResultLauncher<String> launcher = registerForActivityResult(new ActivityResultContracts.GetMultipleContents(),
                new ActivityResultCallback<List<Uri>>() {
                    @Override
                    public void onActivityResult(List<Uri> uris) {
                        List<UploadBean> list = new ArrayList<>();
                        // With count 7 the cap is 2; a count of 9 or more gives 0 or less, so
                        // nothing is copied.
                        int max = MAX_COUNT - getIntent().getIntExtra("count", 0);
                        for (Uri uri : uris) {
                            // Once the cap is reached, the remaining Uris are skipped without
                            // copying; a failed copy does not use up a slot.
                            File file = list.size() < max ? ProcessImageUtil.copy(ChooseImageActivity.this, uri) : null;
                            if (file != null) {
                                list.add(new UploadBean(file));
                            }
                        }
                        // A cancelled picker gives an empty list, so no event is posted, but the
                        // activity still finishes.
                        if (!list.isEmpty()) {
                            EventBus.getDefault().post(new ImgEvent(list));
                        }
                        finish();
                    }
                });
        // After recreation the picker is already showing, and launching again would open a second
        // one.
        if (savedInstanceState == null) {
            launcher.launch("image/*");
        }
    }
}
