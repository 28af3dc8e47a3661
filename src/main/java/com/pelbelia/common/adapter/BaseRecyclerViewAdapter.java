/*
 * Adapter that keeps the list passed to setData and leaves row binding to the subclass's onBind;
 * onCreateViewHolder is also left for subclasses to supply.
 */
package com.pelbelia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list given by setData; subclasses bind rows in onBind.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private List<T> mData = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<T> data) {
        // The caller's list is kept as is, not copied, so later changes to it appear after the
        // next notify. Null becomes an empty list, so the size calls always work.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    public int getDataSize() {
        return mData.size();
    }

    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected View getLayoutView(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row gets layout params from it.
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBind(holder, position);
    }

    public abstract void onBind(RecyclerView.ViewHolder holder, int position);
}
