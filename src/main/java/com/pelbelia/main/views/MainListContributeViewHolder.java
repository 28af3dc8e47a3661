/*
 * Shows the contribution ranking list: the constructor selects the CON request type, init attaches
 * the list adapter in a vertical layout, and onDestroy cancels the "ConsumeList" request.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelbelia.main.adapter.MainListAdapter;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 首页 排行榜 贡献榜
 */

public class MainListContributeViewHolder extends AbsMainListChildViewHolder {


    public MainListContributeViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
        // Assigned after the super constructor returns, so it replaces whatever value the parent
        // left in mHttpType.
        mHttpType = CON;
    }

    @Override
    public void init() {
        super.init();
        // An existing adapter is reused if init runs again; unlike the profit list, no click or
        // action listener is registered on it.
        if (mAdapter == null) {
            mAdapter = new MainListAdapter(mContext, 0);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MainHttpUtil.cancel("ConsumeList");
    }
}
