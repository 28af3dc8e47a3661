/*
 * Shows a chat image full screen and closes on a tap. The caller must call setImageInfo before the
 * dialog is shown, because onActivityCreated reads the stored file and drawable.
 */
package com.pelbelia.im.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.im.R;

import java.io.File;

/**
 * 查看聊天图片, 点击关闭
 */
public class ChatImageDialog extends AbsDialogFragment {

    private File mFile;
    private Drawable mDrawable;

    /**
     * Keeps the file and the drawable shown while the file loads.
     */
    public void setImageInfo(File file, int x, int y, int width, int height, Drawable drawable) {
        mFile = file;
        mDrawable = drawable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_chat_image;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageView img = (ImageView) findViewById(R.id.img);
        // The drawable appears at once; when a file is set, loading it replaces the drawable in
        // the same view.
        img.setImageDrawable(mDrawable);
        if (mFile != null) {
            ImgLoader.display(mContext, mFile, img);
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
