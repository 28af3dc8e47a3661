/*
 * Shows call records as a paged list and opens a participant's home page when a row is tapped.
 * main wires a CommonRefreshView whose DataHelper creates the CallRecordAdapter once, fetches each
 * page through CommonHttpUtil.getUserConversation, and turns the first response string's "list"
 * field into CallRecordBean objects. The first load is started at the end of main through
 * loadData.
 */
package com.pelbelia.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.im.R;
import com.pelbelia.im.adapter.CallRecordAdapter;
import com.pelbelia.im.bean.CallRecordBean;

import java.util.List;

/**
 * 我的通话记录
 */
public class MyCallRecordActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<CallRecordBean> {

    private CommonRefreshView mRefreshView;
    private CallRecordAdapter mAdapter;

    /**
     * Starts this screen without expecting a result back.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, MyCallRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_call_record;
    }

    @Override
    protected void main() {
        findViewById(R.id.btn_back).setOnClickListener(this);
         mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<CallRecordBean>() {
            @Override
            public RefreshAdapter<CallRecordBean> getAdapter() {
                // Built lazily, so repeated calls return the same adapter and the item click
                // listener is registered only once.
                if(mAdapter == null) {
                    mAdapter = new CallRecordAdapter(mContext);
                    mAdapter.setOnItemClickListener(MyCallRecordActivity.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page the refresh view asks for; the response goes to the callback it
                // supplies.
                CommonHttpUtil.getUserConversation(p, callback);
            }

            @Override
            public List<CallRecordBean> processData(String[] info) {
                // Only info[0] is read, and it must be a JSON object whose "list" field holds the
                // array of call records.
                String itemList = JSON.parseObject(info[0]).getString("list");
                return JSON.parseArray(itemList, CallRecordBean.class);
            }

            // The success and failure hooks are left empty, so the screen adds nothing beyond what
            // the refresh view itself shows.
            @Override
            public void onRefreshSuccess(List<CallRecordBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<CallRecordBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });

        loadData();
    }

    /**
     * Guarded because mRefreshView is only assigned in main; called before that, it does nothing.
     */
    public void loadData() {
        if (mRefreshView != null) {
            mRefreshView.initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }

    }

    @Override
    public void onItemClick(CallRecordBean bean, int position) {
        // When the record's sex is "1" the home page opened is uid's, otherwise liveuid's; the id
        // is turned into a String by concatenation.
        RouteUtil.forwardUserHome(bean.getSex().equals("1")?bean.getUid()+"":bean.getLiveuid()+"");
    }
}
