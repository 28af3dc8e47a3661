/*
 * Shows the profit ranking list: the constructor selects PRO, init wires a vertical adapter that
 * reports clicks and actions to this holder, and onDestroy cancels "profitList".
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelbelia.main.adapter.MainListAdapter;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 首页 排行榜 收益榜
 */

public class MainListProfitViewHolder extends AbsMainListChildViewHolder {


    public MainListProfitViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
        // Unlike the invite and guild lists, no mType is set here, so the period is whatever the
        // parent leaves.
        mHttpType = PRO;
    }

    @Override
    public void init() {
        super.init();
        if (mAdapter == null) {
            mAdapter = new MainListAdapter(mContext, 0);
            mAdapter.setOnItemClickListener(this);
            mAdapter.setActionListener(this);
        }
        // The layout manager and adapter are set on every init call, even when the adapter was
        // kept from an earlier one.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MainHttpUtil.cancel("profitList");
    }
}
