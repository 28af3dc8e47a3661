/*
 * Shows a paged list of balance records with a type filter, pull-to-refresh and load-more. The
 * page counter p and the filter action are shared state: refresh resets p to 1, load-more
 * increments it, and onTypeSelect sets both before reloading. loadExpendData sends both to the
 * server and then replaces or extends detailBeans depending on p. Tapping a record opens that
 * user's home page.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.IncomeDetailAdapter;
import com.pelbelia.main.bean.IncomeDetailBean;
import com.pelbelia.main.dialog.IncomeTypeDialogFragment;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能描述：支出明细
 */
public class ExpendActivity extends AbsActivity implements View.OnClickListener, IncomeTypeDialogFragment.ActionListener  {

    private RecyclerView recyclerView;
    private IncomeDetailAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Holds every page loaded so far for the current filter. It is replaced when page 1 arrives
     * and extended by later pages.
     */
    private List<IncomeDetailBean> detailBeans = new ArrayList<>();
    private TextView typeTv;
    private int type = 0;
    /**
     * Filter sent with every request; it stays -1 until a type is chosen. It is also passed to the
     * type dialog under the type key.
     */
    private int action = -1;
    /**
     * Page number starting at 1. It is advanced before a load-more request and stepped back if the
     * server refuses that request.
     */
    private int p = 1;

    public static void forward(Context context) {
        Intent intent = new Intent(context, ExpendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expend;
    }

    @Override
    protected void main() {
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.selectTyle).setOnClickListener(this);
        typeTv = findViewById(R.id.typeTv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new IncomeDetailAdapter();
        recyclerView.setAdapter(adapter);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always asks for page 1 again, so the response replaces the list
                // instead of extending it.
                p = 1;
                loadExpendData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request so loadExpendData asks for the next page. For
                // example, after pages 1 and 2 have loaded, p is 3.
                p += 1;
                loadExpendData();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the outer adapter field, because the parameter named adapter hides it.
                IncomeDetailBean incomeDetailBean = ExpendActivity.this.adapter.getData().get(position);
                RouteUtil.forwardUserHome("" + incomeDetailBean.getUid());
            }
        });

        loadData();
    }

    /**
     * Only delegates to loadExpendData with the starting page 1 and filter -1.
     */
    private void loadData(){
        loadExpendData();
    }

    private void loadExpendData(){
        MainHttpUtil.getUserBalanceRecord(p, action, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Each indicator is stopped only if it is running, so the first load, which
                    // starts neither, skips both. An empty or null load-more page marks the end of
                    // the data and stops further load-more.
                    List<IncomeDetailBean> arr = JSONArray.parseArray(Arrays.toString(info), IncomeDetailBean.class);
                    if (smartRefreshLayout.isRefreshing()) {
                        smartRefreshLayout.finishRefresh();
                    }
                    if (smartRefreshLayout.isLoading()) {
                        if (arr == null || arr.isEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }
                    }
                    // Page 1 replaces the list outright, and later pages append. A null page adds
                    // nothing.
                    if (p == 1) {
                        detailBeans = arr != null ? arr : new ArrayList<IncomeDetailBean>();
                    } else {
                        if (arr != null) {
                            detailBeans.addAll(arr);
                        }
                    }
                    adapter.setNewData(detailBeans);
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
                        p -= 1;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.selectTyle) {
            IncomeTypeDialogFragment dialogFragment = new IncomeTypeDialogFragment();
            Bundle bundle = new Bundle();
            // Passes the current filter so the dialog opens with it. The choice comes back through
            // onTypeSelect.
            bundle.putInt("type", action);
            dialogFragment.setArguments(bundle);
            dialogFragment.setActionListener(this);
            dialogFragment.show(getSupportFragmentManager(), "IncomeTypeDialogFragment");
        }
    }

    /**
     * A new filter restarts paging at page 1, so old results are replaced rather than extended,
     * and load-more opens again for its pages.
     */
    @Override
    public void onTypeSelect(int action,String typeName) {
        this.action = action;
        p = 1;
        smartRefreshLayout.resetNoMoreData();
        loadExpendData();
        typeTv.setText(typeName);
    }

}
