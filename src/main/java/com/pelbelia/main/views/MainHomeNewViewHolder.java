/*
 * A home-screen tab that shows a refreshable grid of ChatLiveBean items, with a banner in the
 * adapter's head view, and lets the user open a profile or start a chat from an item. init must
 * run first: it builds mRefreshView and mAdapter, wires paging to MainHttpUtil.getNew, and
 * requests the banner slides, and loadData, eventBus and recommendData all depend on what it
 * creates. The random field is shared state between the floating button and every page request.
 * Chat taps go through onChatClick, a camera and microphone permission request, checks in
 * chatClick, and finally CheckChatPresenter. release cancels the list request and frees the popup,
 * presenter and permission helper.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.EventBean;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.presenter.CheckChatPresenter;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.adapter.MainHomeNewAdapter;
import com.pelbelia.main.adapter.MainHomeRecommendAdapter;
import com.pelbelia.main.bean.BannerBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.bean.ChatLiveBean;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainHomeNewViewHolder extends AbsMainHomeChildViewHolder implements OnItemClickListener<ChatLiveBean>
        , MainHomeNewAdapter.ActionListener, MainHomeRecommendAdapter.ActionListener,View.OnClickListener {

    private CommonRefreshView mRefreshView;
    private MainHomeRecommendAdapter mAdapter;
    private ViewGroup mRoot;
    private ProcessResultUtil mProcessResultUtil;
    private PopupWindow mPopupWindow;
    private CheckChatPresenter mCheckChatPresenter;
    private View mChooseCallTypeView;
    /**
     * Item whose chat button was tapped last. chatAudToAncStart reads this field instead of taking
     * a bean, so onChatClick must set it first.
     */
    private ChatLiveBean mChatLiveBean;
    private Banner mBanner;
    private List<BannerBean> mBannerList;
    /**
     * Sent as the second argument of every getNew page request. It starts at 0, the floating
     * button sets it to 1 for users whose sex value is 1, and it stays 1 for later refreshes.
     */
    private int random = 0;
    private FloatView ivChange;

    public MainHomeNewViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    //这里接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBean eventBean) {
        //第一个参数event就是实例对象，里面包含数据
        GridLayoutManager manager = new GridLayoutManager(mContext, eventBean.getCount(), RecyclerView.VERTICAL, false);
        mRefreshView.setLayoutManager(manager);
        // In the two-column case, position 0 (the banner head) spans both columns. With one
        // column, every item already fills the width.
        if (eventBean.getCount() == 2) {
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return 2;
                    }
                    return 1;
                }
            });
        }
        // The adapter is attached again after the layout manager is swapped, and large images are
        // turned on only for the one-column layout.
        mRefreshView.setRecyclerViewAdapter(mAdapter);
        mAdapter.setVisibleLargeImg(eventBean.getCount() == 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_new;
    }


    private void setUserRecommend(){
        // Only the success callback is handled, and it toasts the server's message whatever the
        // code is.
        MainHttpUtil.setRecommend(2, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void init() {
        // From here on, EventBean posts reach eventBus on the main thread.
        EventBus.getDefault().register(this);


        ivChange = findViewById(R.id.ivChange);
        // The icon depends on the user's sex value. Both branches make the button visible.
        if(CommonAppConfig.getInstance().getUserBean().getSex() == 1){
            ivChange.setVisibility(View.VISIBLE);
            ImgLoader.display(mContext,R.mipmap.icon_new_hyh,ivChange);
        }else {
            ivChange.setVisibility(View.VISIBLE);
            ImgLoader.display(mContext,R.mipmap.icon_home_top2,ivChange);
        }
        ivChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // For sex 1, the list reloads from the first page with random set to 1. Otherwise
               // recommendData posts a recommendation and reloads.
               if (CommonAppConfig.getInstance().getUserBean().getSex() == 1){
                    random = 1;
                    if (mRefreshView != null) {
                        mRefreshView.initData();
                    }
               }else {
                   recommendData();
               }

            }
        });


        mRoot = findViewById(R.id.root);
        // The cast requires the context to be a MainActivity; any other context throws
        // ClassCastException here.
        mProcessResultUtil = new ProcessResultUtil((MainActivity) mContext);
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_live);
        // The initial grid matches eventBus with count 2: two columns, with position 0 spanning
        // both.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
        mRefreshView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }
                return 1;
            }
        });
        // Only item offsets are applied; no dividers are drawn.
        ItemDecoration itemDecoration = new ItemDecoration(mContext, 0, 5, 0);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(itemDecoration);
        mAdapter = new MainHomeRecommendAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setVisibleLargeImg(false);
        mRefreshView.setRecyclerViewAdapter(mAdapter);
        mAdapter.setActionListener(this);
        // The banner lives in the adapter's head view, so it can only be looked up after the
        // adapter exists, and getBanner needs it to be non-null.
        mBanner = mAdapter.getHeadView().findViewById(R.id.banner);

        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<ChatLiveBean>() {
            @Override
            public RefreshAdapter<ChatLiveBean> getAdapter() {
                return null;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number supplied by CommonRefreshView. random is read at the moment
                // of each call, so a change applies to the next request.
                MainHttpUtil.getNew(p,random, callback);
            }

            @Override
            public List<ChatLiveBean> processData(String[] info) {
                // Arrays.toString wraps the strings as "[a, b]", which parses as a JSON array when
                // each element is an object string. For example, {"{\"id\":1}", "{\"id\":2}"}
                // becomes "[{"id":1}, {"id":2}]", giving two beans.
                return JSON.parseArray(Arrays.toString(info), ChatLiveBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ChatLiveBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<ChatLiveBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        // The banner is requested once per init, separately from list paging.
        getBanner();
    }

    private void getBanner() {
        MainHttpUtil.getSlide(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only the "slide" field of the first element is read. A non-zero code or an empty
                // info array leaves the banner unchanged.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    mBannerList = JSON.parseArray(obj.getString("slide"), BannerBean.class);
                    showBanner();
                }
            }
        });

        // The loader and listener are set right after the request is sent, before any response
        // arrives. Every image path is a BannerBean because setImages receives mBannerList.
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                ImgLoader.display(mContext, ((BannerBean)path).getImageUrl(), imageView);
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click is ignored in base function mode, before slides have loaded, or for a
                // position outside the list. A null bean or empty link also does nothing.
                if ( !CommonAppConfig.getInstance().isBaseFunctionMode() && mBannerList != null && position >= 0 && position < mBannerList.size()) {
                    BannerBean bean = mBannerList.get(position);
                    if (bean != null) {
                        String link = bean.getLink();
                        if (!TextUtils.isEmpty(link)) {
                            WebViewActivity.forward(mContext, link, false);
                        }
                    }
                }
            }
        });
    }

    private void showBanner() {
        // An empty or missing slide list, or a missing banner view, leaves the banner unstarted.
        if (mBannerList != null && mBannerList.size() != 0 && mBanner != null) {
            mBanner.setImages(mBannerList);
            mBanner.start();
        }
    }

    @Override
    public void loadData() {
        // Only the first call loads data. Later visits to the tab keep the list already shown.
        if (isFirstLoadData()) {
            if (mRefreshView != null) {
                mRefreshView.initData();
            }
        }
    }

    @Override
    public void onItemClick(ChatLiveBean bean, int position) {
        // Opens the tapped user's home page by the item's id.
        forwardUserHome(bean.getId());
    }

    @Override
    public void release() {
        // Cancels any pending list request by its "getNew" tag.
        MainHttpUtil.cancel("getNew");
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // The fields are set to null so a later chat tap builds a new presenter instead of reusing
        // a cancelled one.
        mPopupWindow = null;
        if (mCheckChatPresenter != null) {
            mCheckChatPresenter.cancel();
        }
        mCheckChatPresenter = null;
        if (mProcessResultUtil != null) {
            mProcessResultUtil.release();
        }
        mProcessResultUtil = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onChatClick(ChatLiveBean bean) {
        mChatLiveBean = bean;
        if (CommonAppConfig.getInstance().getIsState() == 1) {
            //青少年模式
            ToastUtil.show(R.string.teenager_live_tip);
            return;
        }
        // The chat proceeds only through the permission request below.
        checkPermissions(bean);
    }

    private void checkPermissions(final ChatLiveBean bean) {
        mProcessResultUtil.requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        }, new CommonCallback<Boolean>() {
            @Override
            public void callback(Boolean result) {
                // If permission is denied, the chat stops here with no message.
                if (result) {
                    chatClick(bean);
                }
            }
        });
    }

    private void chatClick(ChatLiveBean bean) {
        if (bean == null) {
            return;
        }
        // The checks run in order (do-not-disturb, same sex, video open), and each failure shows a
        // toast and stops.
        int openDisturb = bean.getOpenDisturb();
        if (openDisturb == 1) {
            ToastUtil.show(R.string.user_home_disturb);
            return;
        }
        // A chat is blocked when both users have the same sex value.
        if (CommonAppConfig.getInstance().getUserBean().getSex() == bean.getSex()) {
            ToastUtil.show("同性别禁止相互发消息");
            return;

        }

        boolean openVideo = bean.isOpenVideo();
        // Only a video call, type 1, is started from this path.
        if (openVideo) {
            chatAudToAncStart(1);
        } else {
            ToastUtil.show(R.string.user_home_close_all);
        }
    }

    private void chooseCallType(String videoPrice, String voicePrice) {
        if (mChooseCallTypeView == null) {
            mChooseCallTypeView = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_user_home_choose_call, null, false);
            TextView costVideo = mChooseCallTypeView.findViewById(R.id.price_video);
            TextView costVoice = mChooseCallTypeView.findViewById(R.id.price_voice);
            costVideo.setText(String.format(WordUtil.getString(R.string.user_home_price_video), videoPrice));
            costVoice.setText(String.format(WordUtil.getString(R.string.user_home_price_voice), voicePrice));
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.btn_video) {
                        chatAudToAncStart(1);
                    } else if (id == R.id.btn_voice) {
                        chatAudToAncStart(2);
                    }
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
            };
            mChooseCallTypeView.findViewById(R.id.btn_video).setOnClickListener(clickListener);
            mChooseCallTypeView.findViewById(R.id.btn_voice).setOnClickListener(clickListener);
            mChooseCallTypeView.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        }
        ViewParent parent = mChooseCallTypeView.getParent();
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(mChooseCallTypeView);
        }
        mPopupWindow = new PopupWindow(mChooseCallTypeView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.bottomToTopAnim);
        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
    }

    private void chatAudToAncStart(int callType) {
        // Depends on mChatLiveBean being set by onChatClick. The presenter is created lazily once
        // and reused until release.
        if (mChatLiveBean == null) {
            return;
        }
        if (mCheckChatPresenter == null) {
            mCheckChatPresenter = new CheckChatPresenter(mContext);
        }
        mCheckChatPresenter.chatAudToAncStart(mChatLiveBean.getId(), callType, mChatLiveBean);
    }

    /**
     * Does nothing before init has created the adapter.
     */
    public void onDashanChanged(String uid) {
        if (mAdapter != null) {
            mAdapter.onDashanChanged(uid, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * The recommend request runs asynchronously while the list reloads at once without waiting for
     * it, and then the list scrolls to the top. mRefreshView must already exist, so init must run
     * first.
     */
    public void recommendData(){
        setUserRecommend();
        mRefreshView.initData();
        mRefreshView.scrollToPosition(0);
    }
}
