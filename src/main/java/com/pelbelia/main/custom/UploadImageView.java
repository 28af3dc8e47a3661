/*
 * Narrows UploadImageView1's three-callback listener to add and delete by wrapping the given
 * listener in an adapter passed to the parent. The parent's plain click callback is dropped. Both
 * forwarded callbacks pass this view as an UploadImageView rather than as the parent type.
 */
package com.pelbelia.main.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 上传图片的格子: 同 UploadImageView1, 只有添加和删除两个回调 (有图时点击无动作)
 */
public class UploadImageView extends UploadImageView1 {

    public UploadImageView(@NonNull Context context) {
        super(context);
    }

    public UploadImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionListener(final ActionListener actionListener) {
        // A null listener clears the parent's listener instead of being wrapped, so no wrapper
        // calls into a missing target.
        setActionListener(actionListener == null ? null : new UploadImageView1.ActionListener() {
            @Override
            public void onClick(UploadImageView1 uploadImageView) {
            }

            @Override
            public void onAddClick(UploadImageView1 uploadImageView) {
                // Passes the outer view, so the caller gets its own UploadImageView type without
                // casting.
                actionListener.onAddClick(UploadImageView.this);
            }

            @Override
            public void onDelClick(UploadImageView1 uploadImageView) {
                actionListener.onDelClick(UploadImageView.this);
            }
        });
    }

    public interface ActionListener {
        void onAddClick(UploadImageView uploadImageView);

        void onDelClick(UploadImageView uploadImageView);
    }
}
