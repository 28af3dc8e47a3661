/*
 * Lists the users the current user has invited, one page at a time, and opens a user's home page
 * when a row is tapped. The first page is fetched on start. Pull-to-refresh sets p back to 1 and
 * load-more raises it, and both call loadData, which replaces the kept list on page 1 and appends
 * to it on later pages before handing it to the adapter. The refresh layout's indicators are
 * finished from the answer, with an empty later page marking the end of the list.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MyInviteUserAdapter;
import com.pelbelia.main.bean.MyInviteUserBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyInviteUserActivity extends AbsActivity {

    private RecyclerView recyclerView;
    private MyInviteUserAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page number. Refresh and load-more both go through loadData and differ only in this
     * value. A load-more answered with a nonzero code takes it back.
     */
    private int p = 1;
    /**
     * Rows shown so far. A page-1 answer replaces this reference with the parsed list, and later
     * pages are added to that same list.
     */
    private List<MyInviteUserBean> myInviteUserBeanList = new ArrayList<>();

    public static void forward(Context context) {
        Intent intent = new Intent(context, MyInviteUserActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_invite;
    }

    @Override
    protected void main() {
        adapter = new MyInviteUserAdapter();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                MyInviteUserBean myInviteUserBean = MyInviteUserActivity.this.adapter.getData().get(position);
                // The uid is turned into a string for the route helper.
                RouteUtil.forwardUserHome("" + myInviteUserBean.getUid());
            }
        });

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                p = 1;
                loadData();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                p++;
                loadData();
            }
        });

        // Initial fetch of page 1 with no indicator running, so neither finish call in the
        // callback applies.
        loadData();
    }

    private void loadData() {
        MainHttpUtil.getMyShareUserList(p, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Each info element is taken as the JSON text of one user: Arrays.toString
                    // joins them as [a, b], which parses as a JSON array, and an empty info gives
                    // [] and so an empty page.
                    List<MyInviteUserBean> myInviteUserBeans = JSONArray.parseArray(Arrays.toString(info), MyInviteUserBean.class);
                    if (p == 1) {
                        myInviteUserBeanList = myInviteUserBeans;
                    } else {
                        myInviteUserBeanList.addAll(myInviteUserBeans);
                    }
                    adapter.setNewData(myInviteUserBeanList);
                    if (smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh();
                    }
                    // isLoading holds only during a load-more, so an empty page here ends the
                    // list, while an empty first page just shows no rows.
                    if (smartRefreshLayout.isLoading()) {
                        if (myInviteUserBeans.isEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }
                    }
                } else {
                    // A nonzero code stops the running indicator, and a refused load-more takes its
                    // page back so that the next one asks for it again.
                    if (smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh();
                    }
                    if (smartRefreshLayout.isLoading()) {
                        smartRefreshLayout.finishLoadMore();
                    }
                    if (p > 1) {
                        p--;
                    }
                }
            }
        });
    }
}
