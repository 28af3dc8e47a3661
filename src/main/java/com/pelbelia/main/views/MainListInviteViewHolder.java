/*
 * Shows invite earnings: the constructor selects the INV request type with DAY as the period, init
 * wires an adapter that reports item clicks and actions back to this holder, and onDestroy cancels
 * the "profitList" request.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelbelia.main.adapter.MainListAdapter;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 首页 收益 邀请收益
 */

public class MainListInviteViewHolder extends AbsMainListChildViewHolder {


    public MainListInviteViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
        mHttpType = INV;
        mType = DAY;
    }

    @Override
    public void init() {
        super.init();
        if (mAdapter == null) {
            mAdapter = new MainListAdapter(mContext, 2);
            mAdapter.setOnItemClickListener(this);
            mAdapter.setActionListener(this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the same tag the profit ranking holder cancels with.
        MainHttpUtil.cancel("profitList");
    }
}
