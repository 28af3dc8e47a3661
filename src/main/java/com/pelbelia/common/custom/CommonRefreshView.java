package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.R;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;

import java.util.List;

/**
 * A page-loaded list. initData() loads page 1 and replaces the list; scrolling to the end loads
 * the next page and appends it. An empty first page shows the empty layout; an empty later page
 * ends loading more until the next initData().
 */
public class CommonRefreshView extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private final FrameLayout mEmptyContainer;
    private int mEmptyLayoutId;
    private View mEmptyView;
    private DataHelper mDataHelper;
    private RefreshAdapter mAdapter;
    private int mPage = 1;
    private boolean mLoading;
    private boolean mNoMoreData;

    public CommonRefreshView(Context context) {
        this(context, null);
    }

    public CommonRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_refresh, this, true);
        mEmptyContainer = findViewById(R.id.no_data_container);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setEmptyLayoutId(int emptyLayoutId) {
        mEmptyLayoutId = emptyLayoutId;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setRecyclerViewAdapter(RefreshAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public void setDataHelper(DataHelper dataHelper) {
        mDataHelper = dataHelper;
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * Loads page 1 and replaces the list with it.
     */
    public void initData() {
        if (mDataHelper == null) {
            return;
        }
        RefreshAdapter adapter = mDataHelper.getAdapter();
        if (adapter != null && adapter != mAdapter) {
            setRecyclerViewAdapter(adapter);
        }
        mLoading = true;
        mDataHelper.loadData(1, mRefreshCallback);
    }

    private void loadMore() {
        if (mDataHelper == null || mLoading || mNoMoreData) {
            return;
        }
        mLoading = true;
        mDataHelper.loadData(mPage + 1, mLoadMoreCallback);
    }

    private void showEmpty(boolean empty) {
        if (empty && mEmptyView == null && mEmptyLayoutId != 0) {
            mEmptyView = LayoutInflater.from(getContext()).inflate(mEmptyLayoutId, mEmptyContainer, false);
            mEmptyContainer.addView(mEmptyView);
        }
        mEmptyContainer.setVisibility(empty ? VISIBLE : INVISIBLE);
    }

    private final HttpCallback mRefreshCallback = new HttpCallback() {
        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(int code, String msg, String[] info) {
            if (code != 0) {
                ToastUtil.show(msg);
                mDataHelper.onRefreshFailure();
                return;
            }
            List list = mDataHelper.processData(info);
            mPage = 1;
            mNoMoreData = false;
            if (mAdapter != null) {
                mAdapter.refreshData(list);
            }
            int size = list == null ? 0 : list.size();
            showEmpty(size == 0);
            mDataHelper.onRefreshSuccess(list, size);
        }

        @Override
        public void onError() {
            mDataHelper.onRefreshFailure();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mLoading = false;
        }
    };

    private final HttpCallback mLoadMoreCallback = new HttpCallback() {
        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(int code, String msg, String[] info) {
            if (code != 0) {
                ToastUtil.show(msg);
                mDataHelper.onLoadMoreFailure();
                return;
            }
            List list = mDataHelper.processData(info);
            if (list == null || list.size() == 0) {
                mNoMoreData = true;
                return;
            }
            mPage++;
            if (mAdapter != null) {
                mAdapter.insertList(list);
            }
            mDataHelper.onLoadMoreSuccess(list, list.size());
        }

        @Override
        public void onError() {
            mDataHelper.onLoadMoreFailure();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mLoading = false;
        }
    };

    public interface DataHelper<T> {

        RefreshAdapter<T> getAdapter();

        void loadData(int p, HttpCallback callback);

        List<T> processData(String[] info);

        void onRefreshSuccess(List<T> list, int listCount);

        void onRefreshFailure();

        void onLoadMoreSuccess(List<T> loadItemList, int loadItemCount);

        void onLoadMoreFailure();
    }
}
