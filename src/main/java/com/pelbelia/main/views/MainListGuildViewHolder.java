/*
 * Shows the guild ranking list: the constructor picks the GUILD request type with DAY as the
 * starting period, init builds the adapter and relabels the period buttons, and onDestroy cancels
 * the "familyGuildRankList" request.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MainListAdapter;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 首页 排行榜 公会榜
 */

public class MainListGuildViewHolder extends AbsMainListChildViewHolder {


    public MainListGuildViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
        mHttpType = GUILD;
        mType = DAY;
    }

    @Override
    public void init() {
        super.init();
        if (mAdapter == null) {
            mAdapter = new MainListAdapter(mContext, 3);
            // The holder itself receives the adapter's action callbacks; no item click listener is
            // set here.
            mAdapter.setActionListener(this);
        }
        ((TextView)findViewById(R.id.btn_last_day)).setText("昨日结算");
        ((TextView)findViewById(R.id.btn_last_week)).setText("上周结算");
        // The month and total buttons are hidden, leaving only the daily and weekly buttons, which
        // are relabelled above as settlement periods.
        findViewById(R.id.btn_month).setVisibility(View.GONE);
        findViewById(R.id.btn_total).setVisibility(View.GONE);
        // The layout manager and adapter are set on every init call, even when the adapter was
        // kept from an earlier call.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MainHttpUtil.cancel("familyGuildRankList");
    }
}
