/*
 * Shows a home tab of user cards in a refreshable grid whose header holds an image banner, and
 * lets the viewer open a user's page or start a call with them. init builds the grid and adapter,
 * takes the banner from the adapter's header view, hooks a paging data helper to the server list,
 * and requests slides. An EventBus event can later rebuild the grid with a different column count.
 * A chat tap is stored in mChatLiveBean, then passes a teenager-mode check, a camera and
 * microphone permission request and per-user checks before the call is handed to
 * CheckChatPresenter.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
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

public class MainHomeActiveViewHolder extends AbsMainHomeChildViewHolder implements OnItemClickListener<ChatLiveBean>, MainHomeNewAdapter.ActionListener, MainHomeRecommendAdapter.ActionListener, View.OnClickListener {


    private ViewGroup mRoot;
    private CommonRefreshView mRefreshView;
    private MainHomeRecommendAdapter mAdapter;
    private CheckChatPresenter mCheckChatPresenter;
    /**
     * The user whose chat button was last tapped; chatAudToAncStart reads this field rather than
     * taking the bean as an argument.
     */
    private ChatLiveBean mChatLiveBean;
    /**
     * Call-type chooser view, inflated once on first use and reused by every later popup.
     */
    private View mChooseCallTypeView;
    private PopupWindow mPopupWindow;
    private ProcessResultUtil mProcessResultUtil;
    private Banner mBanner;
    /**
     * Slides from the last successful getSlide response; null until one arrives, and banner clicks
     * are ignored while it is null.
     */
    private List<BannerBean> mBannerList;
    private ImageView ivChange;
    /**
     * Passed with every page request to getForeignUserList; it starts at 0 and, once set to 1 by
     * the ivChange click, stays 1 for the rest of this holder's life.
     */
    private int random = 0;

    /**
     * Runs on the main thread because it replaces the layout manager and adapter. The event's
     * count becomes the grid span count. With 2 columns the header at position 0 spans the full
     * width; with 1 column every item is full width and the adapter is told to show large images.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBean eventBean) {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, eventBean.getCount(), RecyclerView.VERTICAL, false);
        mRefreshView.setLayoutManager(layoutManager);
        if (eventBean.getCount() == 2) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 2 : 1;//第一个Item占两格
                }
            });
        }
        // The adapter is set again after the layout manager is swapped so the list is laid out
        // with the new span settings.
        mRefreshView.setRecyclerViewAdapter(mAdapter);
        mAdapter.setVisibleLargeImg(eventBean.getCount() == 1);
    }

    public MainHomeActiveViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_new;
    }

    @Override
    public void init() {
        // Registered here so eventBus can receive column-count changes; this class never
        // unregisters.
        EventBus.getDefault().register(this);
        ivChange = findViewById(R.id.ivChange);
        // Users with sex 1 never see this button; for everyone else it shows an icon.
        if (CommonAppConfig.getInstance().getUserBean().getSex()==1) {
            ivChange.setVisibility(View.GONE);
        }else {
            ImgLoader.display(mContext, R.mipmap.icon_home_top2, ivChange);
        }
        ivChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sex 1 switches paging to random = 1 and reloads; any other sex reloads and also
                // scrolls back to the top.
                if (CommonAppConfig.getInstance().getUserBean().getSex()==1) {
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
        mProcessResultUtil = new ProcessResultUtil((MainActivity) mContext);
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_live);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
        mRefreshView.setLayoutManager(layoutManager);
        // Position 0 is the banner header, so in the 2-column grid it takes both spans and every
        // user card takes one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;//第一个Item占两格
            }
        });

        ItemDecoration itemDecoration = new ItemDecoration(mContext, 0, 5, 0);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(itemDecoration);
        mAdapter = new MainHomeRecommendAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        mRefreshView.setRecyclerViewAdapter(mAdapter);
        mAdapter.setActionListener(this);
        // The banner lives in the adapter's header view, so it can only be looked up after the
        // adapter exists; getBanner below relies on this being done first.
        mBanner = mAdapter.getHeadView().findViewById(R.id.banner);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<ChatLiveBean>() {
            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getForeignUserList(p,random, callback);
            }

            @Override
            public List<ChatLiveBean> processData(String[] info) {
                Log.d("ActiveList", "API Response: " + Arrays.toString(info));

                // Arrays.toString joins the entries as "[a, b]", which is valid JSON only when
                // each entry is one JSON object string. For example, {"{\"id\":1}", "{\"id\":2}"}
                // becomes "[{\"id\":1}, {\"id\":2}]" and parses into two beans.
                List<ChatLiveBean> list = JSON.parseArray(Arrays.toString(info), ChatLiveBean.class);

                // Debug first item
                if (list != null && list.size() > 0) {
                    ChatLiveBean firstItem = list.get(0);
                    Log.d("ActiveList", "First bean - id: " + firstItem.getId() +
                        ", name: " + firstItem.getUserNiceName() +
                        ", videoPrice: " + firstItem.getVideoPrice() +
                        ", getPriceVideo: " + firstItem.getPriceVideo());
                }

                return list;
            }

            @Override
            public RefreshAdapter<ChatLiveBean> getAdapter() {
                // The grid's adapter is set through setRecyclerViewAdapter in init instead.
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
        // The request is asynchronous, so the image loader and click listener below are attached
        // before any slides arrive. The slide array is read from the "slide" key of the first info
        // entry, and only when code is 0.
        MainHttpUtil.getSlide(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    mBannerList = JSON.parseArray(obj.getString("slide"), BannerBean.class);
                    showBanner();
                }
            }
        });
        Banner banner = mBanner;
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The path is cast to BannerBean because showBanner passes the BannerBean list
                // itself to setImages, not URL strings.
                BannerBean bean = (BannerBean) path;
                ImgLoader.display(mContext, bean.getImageUrl(), imageView);
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // In base-function mode banner taps do nothing. Otherwise a slide opens its link
                // in a WebView, but only when the position is inside the current list and the link
                // is non-empty.
                if (CommonAppConfig.getInstance().isBaseFunctionMode()) {
                    return;
                }
                if (mBannerList == null) {
                    return;
                }
                if (position >= 0 && position < mBannerList.size()) {
                    BannerBean bean = mBannerList.get(position);
                    if (bean == null) {
                        return;
                    }
                    String link = bean.getLink();
                    if (!TextUtils.isEmpty(link)) {
                        WebViewActivity.forward(mContext, link, false);
                    }
                }
            }
        });
    }

    private void showBanner() {
        // An empty or missing slide list leaves the banner untouched rather than starting it with
        // no images.
        if (mBannerList == null || mBannerList.size() == 0) {
            return;
        }
        if (mBanner != null) {
            mBanner.setImages(mBannerList);
            mBanner.start();
        }
    }

    @Override
    public void loadData() {
        // Only the first call loads the list; later visits to the tab keep whatever is already
        // shown.
        if (isFirstLoadData()) {
            if (mRefreshView != null) {
                mRefreshView.initData();
            }
        }
    }

    @Override
    public void onItemClick(ChatLiveBean bean, int position) {
        forwardUserHome(bean.getId());
    }

    @Override
    public void release() {
        // Cancels the request tagged "getNew", closes any open call chooser and stops pending
        // presenter and permission work. The fields are then set to null.
        MainHttpUtil.cancel("getNew");
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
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
        // Parent teardown runs first, then this holder's own cleanup.
        super.onDestroy();
        release();
    }

    @Override
    public void onChatClick(ChatLiveBean bean) {
        // Stored before any check so the chosen user is still known when the asynchronous
        // permission result arrives.
        mChatLiveBean = bean;
        // An is-state value of 1 blocks calls and shows the teenager-mode tip.
        if (CommonAppConfig.getInstance().getIsState() == 1) {
            ToastUtil.show(R.string.teenager_live_tip);
            return;
        }
        checkPermissions(bean);
    }


    private void checkPermissions(final ChatLiveBean bean) {
        // Both camera and microphone must be granted; if either is denied the callback gets false
        // and nothing further happens.
        mProcessResultUtil.requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        }, new CommonCallback<Boolean>() {
            @Override
            public void callback(Boolean allGranted) {
                if (allGranted) {
                    chatClick(bean);
                }
            }
        });
    }

    private void chatClick(ChatLiveBean bean) {
        if (bean == null) {
            return;
        }
        // Calls are refused when the target has do-not-disturb set to 1, and also when both users
        // have the same sex.
        if (bean.getOpenDisturb() == 1) {
            ToastUtil.show(R.string.user_home_disturb);
            return;
        }
        boolean openVideo = bean.isOpenVideo();  //允许视频通话
        //同性别用户之间禁止发起通话
        if (CommonAppConfig.getInstance().getUserBean().getSex() == bean.getSex()) {
            ToastUtil.show("同性别禁止相互发消息");
            return;
        }


        boolean openVoice = bean.isOpenVoice();//允许语音通话
        // Only a video-enabled user can be called, always as chatType 1. Voice-only and fully
        // closed users both get the same "all closed" tip.
        if (openVideo) {
            chatAudToAncStart(1);
        } else if (openVoice) {
            ToastUtil.show(R.string.user_home_close_all);
        } else {
            ToastUtil.show(R.string.user_home_close_all);
        }
    }


    private void chooseCallType(String priceVideo, String priceVoice) {
        // The chooser is built once, so the price texts keep the values passed on the first call.
        // Video maps to chatType 1 and voice to 2. Cancel matches neither id and only dismisses
        // the popup.
        if (mChooseCallTypeView == null) {
            mChooseCallTypeView = LayoutInflater.from(mContext).inflate(R.layout.view_user_home_choose_call, null, false);
            TextView costVideo = mChooseCallTypeView.findViewById(R.id.price_video);
            TextView costVoice = mChooseCallTypeView.findViewById(R.id.price_voice);
            costVideo.setText(String.format(WordUtil.getString(R.string.user_home_price_video), priceVideo));
            costVoice.setText(String.format(WordUtil.getString(R.string.user_home_price_voice), priceVoice));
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
        // A view can have only one parent, so it is detached from its previous popup before a new
        // PopupWindow takes it.
        ViewParent parent = mChooseCallTypeView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mChooseCallTypeView);
        }
        mPopupWindow = new PopupWindow(mChooseCallTypeView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set along with outside-touchable so that taps outside the popup
        // close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.bottomToTopAnim);
        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 向选中的用户发起通话
     */
    private void chatAudToAncStart(int chatType) {
        // Does nothing until a chat button has been tapped. The presenter is created on first use
        // and reused until release clears it.
        if (mChatLiveBean == null) {
            return;
        }
        if (mCheckChatPresenter == null) {
            mCheckChatPresenter = new CheckChatPresenter(mContext);
        }
        mCheckChatPresenter.chatAudToAncStart(mChatLiveBean.getId(), chatType, mChatLiveBean);
    }


    public void onDashanChanged(String dashanUid) {
        if (mAdapter != null) {
            // Passes the uid on to the adapter with a fixed second argument of 0.
            mAdapter.onDashanChanged(dashanUid, 0);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void recommendData() {
        // Restarts paging from the first page and returns the grid to the top, so the banner
        // header is visible again.
        mRefreshView.initData();
        mRefreshView.scrollToPosition(0);
    }
}
