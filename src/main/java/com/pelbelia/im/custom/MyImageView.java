/*
 * An image view that also remembers which file and chat message it shows. The chat adapter sets
 * both when binding, so a click handler can read them back from the view.
 */
package com.pelbelia.im.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelbelia.im.bean.ImMessageBean;

import java.io.File;

/**
 * 聊天图片, 带着图片文件和消息
 */
public class MyImageView extends AppCompatImageView {

    private File mFile;
    private ImMessageBean mImMessageBean;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public File getFile() {
        return mFile;
    }

    public ImMessageBean getImMessageBean() {
        return mImMessageBean;
    }

    /**
     * Only stores the two values; loading the picture is done separately by the caller.
     */
    public void setImage(File file, ImMessageBean bean) {
        mFile = file;
        mImMessageBean = bean;
    }
}
