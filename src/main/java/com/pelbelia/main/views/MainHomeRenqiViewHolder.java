/*
 * Builds a home tab screen that shows a paged grid of ChatLiveBean entries under a banner header,
 * and starts audio or video chat checks from item actions. init wires up the refresh view, grid
 * layout, adapter and banner, fetches slides through MainHttpUtil.getSlide, and registers with
 * EventBus so that eventBus can later change the column count. Pages come from
 * MainHttpUtil.getActive through the DataHelper, and loadData starts only the first fetch. A chat
 * tap stores the bean in mChatLiveBean, requests camera and microphone permissions, then checks
 * the disturb flag, sex and video flag before CheckChatPresenter is called. release tears down the
 * popup, the presenter and the permission helper.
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
import com.pelbelia.main.adapter.MainHomeRenqiAdapter;
import com.pelbelia.main.bean.BannerBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.bean.ChatLiveBean;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainHomeRenqiViewHolder extends AbsMainHomeChildViewHolder implements
    OnItemClickListener<ChatLiveBean> , MainHomeNewAdapter.ActionListener, MainHomeRenqiAdapter.ActionListener, View.OnClickListener {

    /**
     * Set to 1 by the floating button for users whose sex is 1, just before a reload; nothing
     * shown here reads it back.
     */
    private int random = 0;

    private MainHomeRenqiAdapter mAdapter;
    private CommonRefreshView mRefreshView;
    private Banner mBanner;
    private List<BannerBean> mBannerList;
    /**
     * Last bean passed to onChatClick; chatAudToAncStart reads this field rather than a parameter,
     * so it has to be set before any path reaches that method.
     */
    private ChatLiveBean mChatLiveBean;
    private PopupWindow mPopupWindow;
    /**
     * Inflated on the first chooseCallType call and reused after that; the PopupWindow that wraps
     * it is created anew on every call.
     */
    private View mChooseCallTypeView;
    private ViewGroup mRoot;
    private CheckChatPresenter mCheckChatPresenter;

    private ProcessResultUtil mProcessResultUtil;

    public MainHomeRenqiViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_new;
    }
    /**
     * Posts a recommend request with the fixed value 6 and shows the server's message as a toast
     * on success; this callback gives no feedback on failure.
     */
    private void setUserRecommend() {
        MainHttpUtil.setRecommend(6, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
            }
        });
    }
    private FloatView ivChange;
    @Override
    public void init() {
        // Registration lets eventBus receive EventBean posts on the main thread.
        EventBus.getDefault().register(this);
        ivChange = findViewById(R.id.ivChange);
        // Both branches make the button visible; only the image differs: sex 1 gets icon_new_hyh
        // and any other value gets icon_home_top2.
        if(CommonAppConfig.getInstance().getUserBean().getSex() == 1){
            ivChange.setVisibility(View.VISIBLE);
            ImgLoader.display(mContext, R.mipmap.icon_new_hyh, ivChange);
        }else{
            ivChange.setVisibility(View.VISIBLE);
            ImgLoader.display(mContext, R.mipmap.icon_home_top2, ivChange);
        }
        ivChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For sex 1 the tap reloads the list from the first page; for any other value
                // recommendData sends the recommend request, reloads and scrolls to the top.
                if(CommonAppConfig.getInstance().getUserBean().getSex() == 1){
                    random = 1;
                    if (mRefreshView != null) {
                        mRefreshView.initData();
                    }
                }else{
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
        GridLayoutManager manager =  new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
        mRefreshView.setLayoutManager(manager);
        // Position 0 is the adapter's header, which holds the banner, so it fills both columns
        // while every other item takes one; for example, positions 1 and 2 share the first row
        // below the header.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position ==0) {
                    return 2;
                }else {
                    return 1;
                }

            }
        });
        ItemDecoration decoration = new ItemDecoration(mContext, 0, 5, 0);
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(decoration);
        mAdapter = new MainHomeRenqiAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        mRefreshView.setRecyclerViewAdapter(mAdapter);
        mAdapter.setActionListener(this);

        // The banner sits inside the adapter's header view, so the adapter has to exist before
        // this lookup, and getBanner relies on mBanner being set here.
        mBanner = mAdapter.getHeadView().findViewById(R.id.banner);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<ChatLiveBean>() {
            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getActive(p,callback);
            }

            @Override
            public List<ChatLiveBean> processData(String[] info) {
                // Each info entry is one JSON object string; Arrays.toString joins them as "[a,
                // b]", which parses as a JSON array, so two entries give two beans, and an empty
                // array gives "[]" and an empty list.
                return JSON.parseArray(Arrays.toString(info), ChatLiveBean.class);
            }
            @Override
            public RefreshAdapter<ChatLiveBean> getAdapter() {
                return null;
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
        getBanner();
    }

    private void getBanner() {
        MainHttpUtil.getSlide(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only info[0] is read, and the slides sit under its "slide" key; a non-zero code
                // or an empty info leaves mBannerList unchanged and the banner unstarted.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    mBannerList = JSON.parseArray(obj.getString("slide"), BannerBean.class);
                    showBanner();
                }
            }
        });
        // The loader casts each image object to BannerBean, so the banner must only be given
        // BannerBean lists, as showBanner does.
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                ImgLoader.display(mContext, ((BannerBean) path).getImageUrl(), imageView);
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks do nothing in base function mode; otherwise the position is
                // bounds-checked against mBannerList, and only a non-empty link opens
                // WebViewActivity.
                if (!CommonAppConfig.getInstance().isBaseFunctionMode()){
                    if (mBannerList != null && position >= 0 && position < mBannerList.size()) {
                        BannerBean bean = mBannerList.get(position);
                        if (bean != null) {
                            String link = bean.getLink();
                            if (!TextUtils.isEmpty(link)) {
                                WebViewActivity.forward(mContext, link, false);
                            }
                        }
                    }
                }
            }
        });
    }

    private void  showBanner(){
        // Skips a null or empty list and a missing banner, so a response with no slides leaves the
        // banner unstarted.
        if(mBannerList != null && mBannerList.size() != 0 && mBanner != null){
            mBanner.setImages(mBannerList);
            mBanner.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBean eventBean){
        // The column count comes from the event; GridLayoutManager rejects a span count below 1
        // with IllegalArgumentException, so a count of 0 would throw here.
        GridLayoutManager manager =  new GridLayoutManager(mContext, eventBean.getCount(), RecyclerView.VERTICAL, false);
        mRefreshView.setLayoutManager(manager);
        // Only a count of 2 gets the full-width header; for other counts every position keeps the
        // default span of 1, so with count 1 each item fills a whole row.
        if (eventBean.getCount() == 2) {
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return 2;
                    } else {
                        return 1;
                    }

                }
            });
        }
        // The adapter is attached again after the layout manager is swapped, and large image mode
        // is turned on only when the count is 1.
        mRefreshView.setRecyclerViewAdapter(mAdapter);
        mAdapter.setVisibleLargeImg(eventBean.getCount()==1);
    }

    @Override
    public void loadData() {
        // isFirstLoadData lets only the first call fetch; later calls add no request, and reloads
        // come from the floating button or the refresh view.
        if (isFirstLoadData()) {
            if (mRefreshView != null) {
                mRefreshView.initData();
            }
        }
    }

    @Override
    public void onItemClick(ChatLiveBean bean, int position) {
        // Opens the tapped user's home by id through forwardUserHome.
        forwardUserHome(bean.getId());
    }

    @Override
    public void release() {

        MainHttpUtil.cancel("getNew");
        // The popup is dismissed only while it is showing, then dropped; a later chooseCallType
        // creates a new one.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
        // Cancels any pending chat check; because the field is then nulled, chatAudToAncStart
        // would build a fresh presenter.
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
        // Runs release after the parent's own teardown, so the popup, presenter and permission
        // helper are cleaned up on every destroy.
        release();
    }

    @Override
    public void onChatClick(ChatLiveBean bean) {
        mChatLiveBean = bean;
        // When getIsState is 1 the user only sees the teenager tip; any other value goes on to the
        // permission request.
        if (CommonAppConfig.getInstance().getIsState() == 1) {
            ToastUtil.show(R.string.teenager_live_tip);
        } else {
            checkPermissions(bean);
        }

    }


    private void checkPermissions(final ChatLiveBean bean) {
        // chatClick runs only when the callback reports success; a denial ends the flow without a
        // message.
        mProcessResultUtil.requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        }, new CommonCallback<Boolean>() {
            @Override
            public void callback(Boolean permissionSuccess) {
                if (permissionSuccess) {
                    chatClick(bean);
                }
            }
        });
    }

    private void chatClick(ChatLiveBean bean){
        if (bean == null){
            return;
        }
        // Checks run in this order: null bean, disturb flag 1, same sex as the current user, then
        // the video flag; for example, a current user of sex 1, a bean of sex 2, disturb 0 and
        // video open lead to chatAudToAncStart(1).
        if (bean.getOpenDisturb() == 1) {
            ToastUtil.show(R.string.user_home_disturb);
            return;
        }
        boolean openVideo = bean.isOpenVideo();
        if (CommonAppConfig.getInstance().getUserBean().getSex() == bean.getSex()) {
            ToastUtil.show("同性别禁止相互发消息");
            return;
        }
        if (openVideo) {
            // Type 1 is passed here; chatAudToAncStart uses mChatLiveBean, which onChatClick set
            // to this same bean.
            chatAudToAncStart(1);
        } else {
            ToastUtil.show(R.string.user_home_close_all);
        }
    }

    /**
     * 选择视频聊天还是语音聊天
     */
    private void chooseCallType(String videoPrice, String voicePrice) {
        // Prices are written only when the view is first inflated, and later calls reuse the texts
        // already set.
        if (mChooseCallTypeView == null) {
            mChooseCallTypeView = LayoutInflater.from(mContext).inflate(R.layout.view_user_home_choose_call, null, false);
            TextView priceVideoTextView = mChooseCallTypeView.findViewById(R.id.price_video);
            TextView priceVoiceTextView = mChooseCallTypeView.findViewById(R.id.price_voice);
            priceVideoTextView.setText(String.format(WordUtil.getString(R.string.user_home_price_video), videoPrice));
            priceVoiceTextView.setText(String.format(WordUtil.getString(R.string.user_home_price_voice), voicePrice));
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // Video maps to chat type 1 and voice to type 2, while cancel only dismisses
                    // the popup.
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
            mChooseCallTypeView.findViewById(R.id.btn_video).setOnClickListener(onClickListener);
            mChooseCallTypeView.findViewById(R.id.btn_voice).setOnClickListener(onClickListener);
            mChooseCallTypeView.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
        }
        // The reused view may still be attached to an earlier popup's container, and a view with a
        // parent cannot be added elsewhere, so it is detached first.
        ViewParent parent = mChooseCallTypeView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mChooseCallTypeView);
        }
        mPopupWindow = new PopupWindow(mChooseCallTypeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.bottomToTopAnim);
        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 检查音视频通话
     */
    private void chatAudToAncStart(int chatType) {
        // Returns quietly if no bean was stored; the presenter is created lazily and reused until
        // release nulls it.
        if (mChatLiveBean == null) {
            return;
        }
        if (mCheckChatPresenter == null) {
            mCheckChatPresenter = new CheckChatPresenter(mContext);
        }
        mCheckChatPresenter.chatAudToAncStart(mChatLiveBean.getId(), chatType, mChatLiveBean);
    }

    /**
     * Passes the uid to the adapter with 0 as the second argument, and does nothing before init
     * has created the adapter.
     */
    public void onDashanChanged(String uid) {
        if (mAdapter != null) {
            mAdapter.onDashanChanged(uid, 0);
        }
    }

    @Override
    public void onClick(View v) {
    }
    /**
     * Sends the recommend request and reloads at once without waiting for its answer; mRefreshView
     * must already exist, so init has to have run.
     */
    public void recommendData() {
        setUserRecommend();
        mRefreshView.initData();
        mRefreshView.scrollToPosition(0);
    }
}
