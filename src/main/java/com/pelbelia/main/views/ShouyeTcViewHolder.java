/*
 * Lists recommended users for the type given at construction, in a vertical CommonRefreshView with
 * its own empty layout. init() supplies a DataHelper that builds the adapter on first request,
 * with this holder as item listener. Each load calls MainHttpUtil.setRecommend2 with that type,
 * and the returned string array is parsed into UserBean items. The first loadData() after init
 * starts the fetch, and tapping an item opens either the user's home page or a chat room.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.SearchAdapter;
import com.pelbelia.main.bean.SubcribeAncBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.http.OneHttpUtil;

import java.util.Arrays;
import java.util.List;

public class ShouyeTcViewHolder extends AbsMainViewHolder implements OnItemClickListener<UserBean> {

    private CommonRefreshView mRefreshView;
    private SearchAdapter mAdapter;
    private HttpCallback mAncToAudCallback;
    private SubcribeAncBean mSubcribeAncBean;
    private int type;

    public ShouyeTcViewHolder(Context context, ViewGroup parentView,int type) {
        super(context, parentView);
        this.type=type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_subcribe_aud;
    }

    @Override
    public void init() {
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_subcribe_2);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<UserBean>() {
            @Override
            public RefreshAdapter<UserBean> getAdapter() {
                // Built once and then reused, so every refresh shares one adapter and its click
                // listener.
                if (mAdapter == null) {
                    mAdapter = new SearchAdapter(mContext);
                    mAdapter.setOnItemClickListener(ShouyeTcViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The page number p is not passed on, so every load sends the same request for
                // this type.
                MainHttpUtil.setRecommend2(type,callback);
            }

            @Override
            public List<UserBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]". If each element is one JSON
                // object, as in {"{\"id\":\"1\"}", "{\"id\":\"2\"}"}, the text becomes a JSON
                // array of two users, and an empty array gives "[]" with no users.
                return JSON.parseArray(Arrays.toString(info), UserBean.class);
            }

            @Override
            public void onRefreshSuccess(List<UserBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<UserBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @Override
    public void loadData() {
        // The fetch starts only when isFirstLoadData() is true and init has already found the
        // refresh view; every other call does nothing.
        if (isFirstLoadData()) {
            if (mRefreshView!=null){
            mRefreshView.initData();
        }
        }
    }

    @Override
    public void onDestroy() {
        // Requests still pending under these two tags are cancelled before the base teardown.
        OneHttpUtil.cancel("getSubcribeMeList");
        OneHttpUtil.cancel("chatAncToAudStart");
        super.onDestroy();
    }

    @Override
    public void onItemClick(UserBean bean, int position) {
        int isAuthorAuth = bean.getIsAuthorAuth();
        // Only the value 1 goes to the home page by id. Any other value opens the chat room with
        // the bean's follow and block flags and whether getAuth() equals 1.
        if (isAuthorAuth == 1) {
            RouteUtil.forwardUserHome(bean.getId());
        } else {
            ChatRoomActivity.forward(mContext, bean, bean.isFollowing(), bean.isBlacking(), bean.getAuth() == 1, false);
        }
    }

}
