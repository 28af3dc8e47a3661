/*
 * The caller sets a DataHelper, and optionally an adapter, layout manager and empty layout id,
 * before calling initData. Each page is fetched through the helper's loadData with one of two
 * callback fields: mRefreshCallback resets paging and replaces the adapter's data, while
 * mLoadMoreCallback appends and advances mPage. Both build the list with processData, close the
 * layout's refresh or load-more state and report to one of the helper's hooks.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.R;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import java.util.List;

/**
 * A page-loaded list: a SmartRefreshLayout around a RecyclerView. initData() or a pull loads
 * page 1 and replaces the list; reaching the end loads the next page and appends it. An empty
 * first page shows the empty layout; an empty later page ends loading more until the next refresh.
 */
public class CommonRefreshView extends FrameLayout implements OnRefreshLoadMoreListener {

    private final SmartRefreshLayout mSmartRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final FrameLayout mEmptyContainer;
    /**
     * Zero means no empty layout is ever inflated; the container is still shown or hidden.
     */
    private int mEmptyLayoutId;
    private View mEmptyView;
    private DataHelper mDataHelper;
    private RefreshAdapter mAdapter;
    /**
     * Number of the last page loaded; a successful refresh sets it to 1, and only a non-empty
     * further page advances it.
     */
    private int mPage = 1;

    public CommonRefreshView(Context context) {
        this(context, null);
    }

    public CommonRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_refresh, this, true);
        mEmptyContainer = findViewById(R.id.no_data_container);
        mSmartRefreshLayout = findViewById(R.id.smartRefresh);
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartRefreshLayout.setRefreshHeader(new Indicator(context));
        mSmartRefreshLayout.setRefreshFooter(new Indicator(context));
        mSmartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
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
        // A helper may return another adapter; it replaces the current one only when it is
        // non-null and not the same instance, so a repeated refresh keeps the adapter.
        if (adapter != null && adapter != mAdapter) {
            setRecyclerViewAdapter(adapter);
        }
        // mPage is reset only when the answer succeeds, so a failed refresh leaves paging where it
        // was.
        mDataHelper.loadData(1, mRefreshCallback);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        initData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (mDataHelper == null) {
            // Closing the footer at once keeps the layout from staying in its loading state when
            // no helper is set.
            refreshLayout.finishLoadMore();
            return;
        }
        // After pages 1 and 2 have loaded, mPage is 2 and this asks for page 3.
        mDataHelper.loadData(mPage + 1, mLoadMoreCallback);
    }

    private void showEmpty(boolean empty) {
        // The empty layout is inflated lazily and at most once; later calls only switch
        // visibility.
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
            // A nonzero code shows the server's msg and counts as failure, leaving the list, the
            // page and the no-more state as they were.
            if (code != 0) {
                ToastUtil.show(msg);
                mDataHelper.onRefreshFailure();
                return;
            }
            List list = mDataHelper.processData(info);
            mPage = 1;
            // Clears the no-more state that an empty later page set, so loading more works again
            // after a refresh.
            mSmartRefreshLayout.setNoMoreData(false);
            if (mAdapter != null) {
                mAdapter.refreshData(list);
            }
            // A null list counts as empty: it shows the empty layout and the helper gets a count
            // of 0.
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
            // The refresh header is closed only here, not in onSuccess or onError.
            mSmartRefreshLayout.finishRefresh();
        }
    };

    private final HttpCallback mLoadMoreCallback = new HttpCallback() {
        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(int code, String msg, String[] info) {
            if (code != 0) {
                ToastUtil.show(msg);
                // The load is closed as unsuccessful and mPage is unchanged, so the next load more
                // asks for the same page again.
                mSmartRefreshLayout.finishLoadMore(false);
                mDataHelper.onLoadMoreFailure();
                return;
            }
            List list = mDataHelper.processData(info);
            // A null or empty page is taken as the end: the footer switches to no more data, mPage
            // stays, and onLoadMoreSuccess is not called.
            if (list == null || list.size() == 0) {
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            mPage++;
            if (mAdapter != null) {
                mAdapter.insertList(list);
            }
            mSmartRefreshLayout.finishLoadMore();
            mDataHelper.onLoadMoreSuccess(list, list.size());
        }

        @Override
        public void onError() {
            mSmartRefreshLayout.finishLoadMore(false);
            mDataHelper.onLoadMoreFailure();
        }
    };

    /**
     * The spinner shown while a pull refreshes or the end of the list loads more.
     */
    private static class Indicator extends SimpleComponent implements RefreshHeader, RefreshFooter {

        Indicator(Context context) {
            super(context, null, 0);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(new ProgressBar(context), params);
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            // With no more data the spinner is hidden but keeps its space; true tells the layout
            // that the footer handles that state itself.
            getChildAt(0).setVisibility(noMoreData ? INVISIBLE : VISIBLE);
            return true;
        }
    }

    /**
     * The view calls getAdapter on each initData and loadData with page p and one of its
     * callbacks, which the helper must hand to its request; it then calls processData on the
     * answer and one success or failure hook.
     */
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
