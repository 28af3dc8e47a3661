/*
 * Shows a paged guard list for the user id passed as "toUid". main() wires pull-to-refresh to page
 * 1, load-more to the next page and item clicks to RouteUtil.forwardUserHome, then loads page 1.
 * loadData() requests the current page and parses the "list" array from the first info element
 * into UserBean objects. Page 1 replaces userList and later pages append to it. It then hands
 * userList to the adapter, and it finishes the refresh or load-more indicator on both success and
 * failure.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.GuardListAdapter;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护列表
 */
public class GuardListActivity extends AbsActivity {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private GuardListAdapter adapter;
    /**
     * Holds all rows loaded so far. Page 1 replaces it with the new list, and later pages are
     * added to the end.
     */
    private List<UserBean> userList = new ArrayList<>();
    /**
     * Null if the launching intent has no "toUid" extra. It is passed to the server as given.
     */
    private String toUid;
    /**
     * One-based page index. A refresh resets it to 1, and each load-more request increments it
     * before the request is sent and takes it back when the answer has a nonzero code.
     */
    private int page = 1;

    /**
     * The extra key must match the one main() reads back.
     */
    public static void forward(Context context, String toUid) {
        Intent intent = new Intent(context, GuardListActivity.class);
        intent.putExtra("toUid", toUid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guard_list2;
    }

    @Override
    protected void main() {
        toUid = getIntent().getStringExtra("toUid");
        ((TextView) findViewById(R.id.titleView)).setText("守护");
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new GuardListAdapter();
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                loadData();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the activity's adapter field, because the parameter with the same name
                // shadows it. The position indexes the data most recently set by loadData().
                RouteUtil.forwardUserHome(GuardListActivity.this.adapter.getData().get(position).getId());
            }
        });
        loadData();
    }

    private void loadData() {
        MainHttpUtil.getUserGuardList(toUid, page, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    JSONObject obj = JSONObject.parseObject(info[0]);
                    // A missing list becomes an empty list. On page 1 that clears the rows, and on
                    // a later page it appends nothing.
                    List<UserBean> list = JSONArray.parseArray(obj.getString("list"), UserBean.class);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (page == 1) {
                        userList = list;
                    } else {
                        userList.addAll(list);
                    }
                    if (smartRefreshLayout.isRefreshing())
                        smartRefreshLayout.finishRefresh();
                    // Example: if load-more asks for page 3 and gets an empty list, the layout is
                    // marked as having no more data. A non-empty page just ends the load normally.
                    if (smartRefreshLayout.isLoading()) {
                        if (list == null) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            if (list.isEmpty()) {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                smartRefreshLayout.finishLoadMore();
                            }
                        }
                    }
                    // The whole accumulated list is pushed on every success, for page 1 and for
                    // appended pages alike.
                    adapter.setNewData(userList);
                } else {
                    // A nonzero code stops the running indicator, and a refused load-more takes its
                    // page back so that the next one asks for it again.
                    if (smartRefreshLayout.isRefreshing())
                        smartRefreshLayout.finishRefresh();
                    if (smartRefreshLayout.isLoading())
                        smartRefreshLayout.finishLoadMore();
                    if (page > 1)
                        page--;
                }

            }
        });
    }
}
