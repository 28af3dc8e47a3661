/*
 * Base adapter that owns its item list: refreshData copies a new list in, insertList appends a
 * page with a range insert, and clearData empties the list. The attached RecyclerView is tracked,
 * and insertList adds items only while one is attached and the page is non-empty.
 */
package com.pelbelia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of a CommonRefreshView: refreshData replaces the items, insertList adds a page.
 */
public abstract class RefreshAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;
    protected RecyclerView mRecyclerView;
    protected OnItemClickListener<T> mOnItemClickListener;

    public RefreshAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Cleared again on detach, so a non-null value means the adapter is attached.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void refreshData(List<T> list) {
        // Items are copied into the adapter's own list, so the caller may reuse its list
        // afterward.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void insertList(List<T> list) {
        if (mRecyclerView != null && list != null && list.size() > 0) {
            // Insertion starts at the old size: with 20 rows and a page of 10, rows 20 to 29 are
            // reported as inserted.
            int position = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(position, list.size());
        }
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    protected boolean canClick() {
        return ClickUtil.canClick();
    }
}
