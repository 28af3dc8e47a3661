/*
 * Contract for a grid of uploaded pictures. The implementer loads each UploadBean's image into its
 * ImageView and is told about add, click, long-click and delete actions, each with the item's
 * position.
 */
package com.pelbelia.common.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.upload.UploadBean;

public interface OnNineGridViewListener {
    /**
     * 展示图片，需要在方法中为ImageView加载图片
     */
    void onDisplayImg(Context context, UploadBean uploadBean, ImageView imageView);

    void onAddPic(int position);

    void onClickPic(UploadBean uploadBean, int position);

    void onLongClickPic(RecyclerView.ViewHolder holder, UploadBean uploadBean, int position);

    void onDeletePic(UploadBean uploadBean, int position);
}
