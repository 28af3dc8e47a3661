/*
 * Keeps a grid of upload slots made of filled slots followed by one empty slot that acts as the
 * add button, up to six slots. Filling the last slot appends a new empty one, and deleting adds
 * one back when needed. A tap on an empty slot goes to ActionListener.onAddClick with its
 * position, so the caller can pick a file and hand it back through updateItem.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主播认证的形象照 (最多 6 张): 空的格子点击添加, 有图的格子可删除
 */
public class AuthImageAdapter extends RecyclerView.Adapter<AuthImageAdapter.Vh> {

    /**
     * Upper bound on slots: once six exist no empty slot is appended, so a full grid has no add
     * button.
     */
    private static final int MAX_COUNT = 6;
    private final LayoutInflater mInflater;
    /**
     * setList keeps the caller's list object itself, so updateItem and delete change that same
     * list.
     */
    private List<UploadBean> mList = new ArrayList<>();
    private boolean mHideBtnDel;
    private ActionListener mActionListener;

    public AuthImageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void setHideBtnDel(boolean hideBtnDel) {
        mHideBtnDel = hideBtnDel;
    }

    public void setList(List<UploadBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<UploadBean> getList() {
        return mList;
    }

    /**
     * 没有一张图片
     */
    public boolean isEmpty() {
        // Also true when the list has no slots at all.
        for (UploadBean bean : mList) {
            if (!bean.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 给格子放上图片, 填的是最后一格且未满 6 张时再加一个空格子
     */
    public void updateItem(int position, File file) {
        // Position must be a valid index; filling an empty slot that is not last adds no new slot.
        mList.get(position).setOriginFile(file);
        // Example: [A, empty] filled at 1 gives [A, B, empty], while with six slots the last one
        // is filled and nothing is added.
        if (position == mList.size() - 1 && mList.size() < MAX_COUNT) {
            mList.add(new UploadBean());
        }
        notifyDataSetChanged();
    }

    private void delete(int position) {
        mList.remove(position);
        // Restores the trailing add slot. Deleting one of six filled slots leaves five filled, so
        // an empty one is appended. If an empty last slot still exists, nothing is added.
        if (mList.isEmpty() || !mList.get(mList.size() - 1).isEmpty()) {
            mList.add(new UploadBean());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_auth_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh vh, int position) {
        UploadBean bean = mList.get(position);
        // A local file wins over the remote URL, and the add icon shows only when neither is set.
        if (bean.getOriginFile() != null) {
            ImgLoader.display(vh.mImg.getContext(), bean.getOriginFile(), vh.mImg);
        } else if (!TextUtils.isEmpty(bean.getRemoteAccessUrl())) {
            ImgLoader.display(vh.mImg.getContext(), bean.getRemoteAccessUrl(), vh.mImg);
        } else {
            ImgLoader.display(vh.mImg.getContext(), R.mipmap.ic_add_pic, vh.mImg);
        }
        // INVISIBLE rather than GONE keeps the cell layout the same whether or not the button
        // shows.
        vh.mBtnDel.setVisibility(bean.isEmpty() || mHideBtnDel ? View.INVISIBLE : View.VISIBLE);
    }

    class Vh extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView mImg;
        final View mBtnDel;

        Vh(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mBtnDel = itemView.findViewById(R.id.btn_del);
            mImg.setOnClickListener(this);
            mBtnDel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition is negative (NO_POSITION) while the item is being removed or
            // rebound, so the click is ignored.
            if (position < 0) {
                return;
            }
            if (v == mBtnDel) {
                delete(position);
            } else if (mList.get(position).isEmpty() && mActionListener != null) {
                mActionListener.onAddClick(position);
            }
        }
    }

    public interface ActionListener {
        void onAddClick(int position);
    }
}
