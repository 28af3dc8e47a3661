/*
 * Shows the user's call records as a paged, pull-to-refresh list and opens a user's home page when
 * a row is tapped. init attaches a DataHelper to the refresh view and then calls loadData, which
 * starts the first load. After that the refresh view drives the cycle: it fetches each page
 * through CommonHttpUtil.getUserConversation, turns the reply into beans with processData, and
 * fills the adapter that getAdapter returns.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.im.adapter.CallRecordAdapter;
import com.pelbelia.im.bean.CallRecordBean;
import com.pelbelia.main.R;
import com.pelbelia.one.http.OneHttpUtil;

import java.util.List;

public class MyCallRecordViewHolder extends AbsMainViewHolder implements View.OnClickListener, OnItemClickListener<CallRecordBean> {

    private CommonRefreshView mRefreshView;
    private CallRecordAdapter mAdapter;

    private int type;


    public MyCallRecordViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_subcribe_aud;
    }

    @Override
    public void init() {
        mRefreshView = findViewById(com.pelbelia.im.R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The refresh view gets its adapter, page requests and parsing from this helper. The four
        // result hooks at the end do nothing here.
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<CallRecordBean>() {
            @Override
            public RefreshAdapter<CallRecordBean> getAdapter() {
                // The adapter is created once and reused on every refresh. Its item taps are sent
                // to onItemClick on this holder.
                if (mAdapter == null) {
                    mAdapter = new CallRecordAdapter(mContext);
                    mAdapter.setOnItemClickListener(MyCallRecordViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The refresh view supplies the page value p and the callback, so this method only
                // forwards them.
                CommonHttpUtil.getUserConversation(p, callback);
            }

            @Override
            public List<CallRecordBean> processData(String[] info) {
                // Only the first info entry is read, so the reply must carry at least one entry.
                // Its "list" array is mapped to CallRecordBean items.
                JSONObject obj = JSON.parseObject(info[0]);
                return JSON.parseArray(obj.getString("list"), CallRecordBean.class);
            }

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
     * This does nothing before init has run, because mRefreshView is still null until then.
     */
    public void loadData() {
        if (mRefreshView != null) {
            mRefreshView.initData();
        }
    }


    @Override
    public void onDestroy() {
        // Cancels any pending OneHttpUtil requests under these two tags before the base teardown
        // runs.
        OneHttpUtil.cancel("getSubcribeMeList");
        OneHttpUtil.cancel("chatAncToAudStart");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.pelbelia.im.R.id.btn_back) {
        }
    }

    @Override
    public void onItemClick(CallRecordBean bean, int position) {
        // The target id depends on sex. For a sex of "1", the uid is used, so a uid of 42 opens
        // home "42"; any other value opens the liveuid's home. The empty-string prefix turns the
        // id into a String.
        if (bean.getSex().equals("1")) {
            RouteUtil.forwardUserHome("" + bean.getUid());
        } else {
            RouteUtil.forwardUserHome("" + bean.getLiveuid());
        }
    }

}
