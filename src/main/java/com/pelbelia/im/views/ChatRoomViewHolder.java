/*
 * Runs the one-to-one chat screen for a single peer user: it shows the conversation with time
 * headers, a profile header, an emoji panel, a greeting-phrase panel and a hold-to-talk voice
 * button, and it sends text, image, location and voice messages. init wires up the views and
 * registers for EventBus, loadData fills in the peer's details and creates the message adapter,
 * and release undoes both, so init must run before loadData and release must come last. Every
 * outgoing message is first built into mCurMessageBean, then checked by the server through
 * checkIm, and is inserted into the list only when processCheckBlackData (or a paid send)
 * succeeds. The mRequestHttp flag and the 800 ms throttle in isCanSendMsg keep sends from
 * overlapping. Incoming messages, follow and block changes, recalls and history clears arrive as
 * EventBus events filtered by the peer id.
 */
package com.pelbelia.im.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.request.GetRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.ImChatFacePagerAdapter;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.CustomServiceBean;
import com.pelbelia.common.bean.HelloWordsBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.event.BlackEvent;
import com.pelbelia.common.event.FollowEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.interfaces.KeyBoardHeightChangeListener;
import com.pelbelia.common.interfaces.OnFaceClickListener;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.common.utils.DateFormatUtil;
import com.pelbelia.common.utils.DensityUtils;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.im.R;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.im.activity.MyHelloActivity;
import com.pelbelia.im.adapter.HelloAdapter;
import com.pelbelia.im.adapter.ImRoomAdapter;
import com.pelbelia.im.adapter.ImRoomPicAdapter;
import com.pelbelia.im.adapter.UserHomeDynamicAdapter;
import com.pelbelia.im.bean.ImMessageBean;
import com.pelbelia.im.bean.WallBean;
import com.pelbelia.im.custom.MyImageView;
import com.pelbelia.im.dialog.ChatImageDialog;
import com.pelbelia.im.event.ImMessagePromptEvent;
import com.pelbelia.im.event.ImRemoveAllMsgEvent;
import com.pelbelia.im.http.ImHttpUtil;
import com.pelbelia.im.interfaces.ChatRoomActionListener;
import com.pelbelia.im.utils.ImDateUtil;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.im.utils.ImTextRender;
import com.pelbelia.im.utils.MediaRecordUtil;
import com.pelbelia.im.utils.VoiceMediaPlayerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PC客服允许发送图片
 */
public class ChatRoomViewHolder extends AbsViewHolder implements View.OnClickListener,
        OnFaceClickListener, ImRoomAdapter.ActionListener, OnItemClickListener<HelloWordsBean> {
    private InputMethodManager imm;
    private View mGift;
    private View mHello;
    private View mVideo;
    private View mVoice;
    private View mFollowGroup;
    private RelativeLayout mSex;
    private TextView tvDyName,userSign;
    private ImageView chatTopBg;
    private RoundedImageView dyavatar;
    private TextView tvDyAge;
    private View llDy;
    private RecyclerView picRecyclerView;
    private RecyclerView dynamicRecyclerView;
    private UserHomeDynamicAdapter userHomeDynamicAdapter;

    private ImRoomAdapter mAdapter;
    private HelloAdapter mHelloAdapter;
    private View mFaceView;
    private View mHelloView;
    private EditText mEditText;
    private TextView mSign;
    private ViewGroup mFaceContainer;
    private ViewGroup mHelloContainer;
    private TextView userCoin;
    private TextView mUserId;
    private View mMoreView;
    private ImageView mOnlineStatus1;
    private View mOnlineStatus;
    private TextView mTitleView;
    private TextView tv_fasong;
    private RoundedImageView avatar;

    /**
     * Peer user id taken from the UserBean. The value "administrator" marks the system-message
     * conversation, which hides the more-options button and the whole input bar.
     */
    private String mToUid;
    private boolean mFollowing;
    private boolean mBlacking;//自己是否黑名单
    private boolean mToAuth;//对方是否是认证主播
    /**
     * True while a send is waiting on the server. sendText() with no argument, sendImage and
     * sendLocation return at once while it is set, so every response, error and dialog path below
     * sets it back to false.
     */
    private boolean mRequestHttp;//是否有http请求
    /**
     * Time from SystemClock.elapsedRealtime of the last send that isCanSendMsg accepted; used for
     * the 800 ms throttle.
     */
    private long mLastSendTime;//上次发消息的时间
    private UserBean mUserBean;
    /**
     * Created once in init and reused for every checkIm request. Its success path goes to
     * processCheckBlackData, and its error path only clears mRequestHttp.
     */
    private HttpCallback mCheckBlackCallback;
    private HttpCallback mCheckIMMsgCallback;
    private HttpCallback mChargeSendCallback;
    /**
     * The message waiting for server approval. It is built before checkIm is called, and
     * sendCurMessage inserts it into the list only after the server answers code 0 or a paid send
     * succeeds.
     */
    private ImMessageBean mCurMessageBean;
    private RecyclerView mRecyclerView;
    private Dialog mChooseImageDialog;
    private String mDashanContent;
    private ChatRoomActionListener mActionListener;
    private Handler mHandler;
    /**
     * Non-null only while a recording is in progress or waiting to be sent. stopRecordVoice and
     * cancelRecordVoice return early when it is null, which keeps a second stop from acting twice.
     */
    private File mRecordVoiceFile;//录音文件
    private long mRecordVoiceDuration;//录音时长
    private VoiceMediaPlayerUtil mVoiceMediaPlayerUtil;
    private MediaRecordUtil mMediaRecordUtil;
    /**
     * Set asynchronously by loadKefu when the current user is in the customer-service list.
     * loadData reads it at the moment it runs, so it changes loadData's layout only if the list
     * response came back first.
     */
    private boolean selfIsKefu;
    private ChatImageDialog mChatImageDialog;
    //录制音频
    private TextView mVoiceRecordEdit;
    private View mGroupVoiceTip;//按住说话的提示
    private CheckBox mBtnFace;
    private Drawable mVoiceUnPressedDrawable;//音频录制按钮未按下的背景
    private Drawable mVoicePressedDrawable;//音频录制按钮按下的背景
    private String mPressSayString;//按住说话
    private String mUnPressStopString;//松开停止
    /**
     * Raw screen Y below which releasing the record button still sends; releasing above it
     * cancels. It is set in init to screen height minus 40 dp, so on a 2000 px screen at density 3
     * the value is 1880: lifting at y 1500 cancels, lifting at y 1900 sends.
     */
    private int mCancelVoiceHeight;//触摸屏幕时用于判断上滑取消录音

    private boolean isCustomService;//是否是官方客服

    /**
     * processArguments reads these same values from indices 0 to 5 in this order: userBean,
     * following, blacking, auth, dashanContent, isCustomService.
     */
    public ChatRoomViewHolder(Context context, ViewGroup parentView,UserBean userBean, boolean following, boolean blacking, boolean auth, String dashanContent, boolean isCustomService) {
        super(context, parentView,userBean, following, blacking, auth, dashanContent, isCustomService);
    }

    /**
     * Asks the server for the system customer-service list. If the signed-in user's uid is in that
     * list, it sets selfIsKefu and shows the image button. Failures and empty replies leave both
     * unchanged.
     */
    private void loadKefu() {
        GetRequest request = HttpClient.getInstance().get("Home.GetSystemCustomerServiceList", "HomeUserList");
        request.params("uid", CommonAppConfig.getInstance().getUid());
        request.params("token", CommonAppConfig.getInstance().getToken());
        request.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info != null && info.length > 0) {
                    // Arrays.toString joins the elements as "[a, b]". Each element is a JSON
                    // object string, so the result parses as a JSON array of CustomServiceBean.
                    List<CustomServiceBean> list = JSONArray.parseArray(Arrays.toString(info), CustomServiceBean.class);
                    if (list == null) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // Stops at the first entry whose uid equals the signed-in user's uid. A
                        // match only ever turns the image button on; nothing here hides it again.
                        if (CommonAppConfig.getInstance().getUid().equals(list.get(i).getUid())) {
                            selfIsKefu = true;
                            break;
                        }
                    }
                    if (selfIsKefu) {
                        findViewById(R.id.btn_img).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void processArguments(Object... args) {
        // The casts assume the constructor order exactly. A wrong type throws ClassCastException,
        // and a null in a boolean slot throws NullPointerException when it is unboxed.
        mUserBean = (UserBean) args[0];
        mToUid = mUserBean.getId();
        mFollowing = (boolean) args[1];
        mBlacking = (boolean) args[2];
        mToAuth = (boolean) args[3];
        mDashanContent = (String) args[4];
        isCustomService = (boolean) args[5];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_chat_room;
    }

    @Override
    public void init() {
        // Starts the customer-service lookup first so that it runs while the views are being
        // wired.
        loadKefu();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        chatTopBg = findViewById(R.id.chatTopBg);
        mFaceContainer = findViewById(R.id.face_container);
        mHelloContainer = findViewById(R.id.hello_container);
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps a short conversation against the input bar instead of at the
        // top, as a chat list should be.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mTitleView = findViewById(R.id.titleView);
        tv_fasong = findViewById(R.id.tv_fasong);
        View tip = findViewById(R.id.tip);
        // The tip view is hidden 3000 ms after init. The post goes through the title view, so it
        // runs on that view's UI thread.
        mTitleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tip.setVisibility(View.GONE);
            }
        }, 3000);
        mEditText = findViewById(R.id.edit);
        mSign = findViewById(R.id.sign);
        mUserId = findViewById(R.id.userId);
        userCoin = findViewById(R.id.userCoin);
        mOnlineStatus1 = findViewById(R.id.online_status1);
        mOnlineStatus = findViewById(R.id.online_status);
        avatar = findViewById(R.id.avatar);
        findViewById(R.id.btn_img).setOnClickListener(this);
        mGift = findViewById(R.id.btn_gift);
        mHello = findViewById(R.id.btn_hello);
        mVideo = findViewById(R.id.btn_video);
        mVoice = findViewById(R.id.btn_voice);
        CommonAppConfig.getInstance().getUserBean();
        mGift.setOnClickListener(this);
        mHello.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        ConfigBean configBean = CommonAppConfig.getInstance().getConfig();
        // An isState of 1 switches to the teenager hint. The same flag hides gift, video and voice
        // in initMoreView and blocks them with a tip dialog in onClick.
        if (CommonAppConfig.getInstance().getIsState() == 1) {
            mEditText.setHint(configBean.getImTeenagerTip());
        } else {
            mEditText.setHint(configBean.getImTip());
        }
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Send action sends the text. Returning true consumes the action,
                // so the IME does not handle it further.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText();
                    return true;
                }
                return false;
            }
        });
        mEditText.setOnClickListener(this);


        mVoiceRecordEdit = findViewById(R.id.btn_voice_record_edit);
        // The layout may lack the hold-to-talk button. All voice-record code null-checks
        // mVoiceRecordEdit for that reason.
        if (mVoiceRecordEdit != null) {
            mVoiceUnPressedDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_chat_voice_record_0);
            mVoicePressedDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_chat_voice_record_1);
            mPressSayString = WordUtil.getString(R.string.im_press_say);
            mUnPressStopString = WordUtil.getString(R.string.im_unpress_stop);
            mVoiceRecordEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A press starts recording. Release or cancel then either sends or discards,
                    // depending on how far the finger moved up.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startRecordVoice();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (event.getRawY() < mCancelVoiceHeight) {
                                //取消发送语音
                                cancelRecordVoice();
                            } else {
                                stopRecordVoice();
                            }
                            break;
                    }
                    // Returning true consumes ACTION_DOWN. Without it the view would not receive
                    // the later ACTION_UP or ACTION_CANCEL that ends the recording.
                    return true;
                }
            });
        }
        mFollowGroup = findViewById(R.id.btn_follow_group);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mBtnFace = findViewById(R.id.btn_face);
        mBtnFace.setOnClickListener(this);
        // A tap on the message list closes the keyboard, the emoji panel or the greeting panel.
        // The || short-circuits, so only the first open one in that order is closed per tap, and
        // that tap is consumed rather than scrolling the list.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (hideSoftInput() || hideFace() || hideHello()) {
                        return true;
                    }
                }
                return false;
            }
        };
        mRecyclerView.setOnTouchListener(touchListener);
        findViewById(R.id.recyclerView_wrap).setOnTouchListener(touchListener);
        mCheckBlackCallback = new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                processCheckBlackData(code, msg, info);
            }

            @Override
            public void onError() {
                mRequestHttp = false;
            }
        };
        // The guard avoids registering twice, because EventBus throws when a subscriber is
        // registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A Handler created without a Looper binds to the calling thread. It runs the 200 ms panel
        // delays and the 60 second recording limit, and release clears and nulls it.
        mHandler = new Handler();
        // The customer-service chat clears the hint that was just set from the config.
        if (isCustomService) {
            mEditText.setHint("");
        }
        mEditText.requestFocus();
        // The system-message conversation is read-only: it has no settings button and no input
        // bar.
        if ("administrator".equals(mToUid)) {
            //系统消息
            findViewById(R.id.btn_option_more).setVisibility(View.INVISIBLE);
            View bottom = findViewById(R.id.bottom);
            bottom.setVisibility(View.GONE);
        }else {
            findViewById(R.id.btn_option_more).setOnClickListener(this);
        }
        mGroupVoiceTip = findViewById(R.id.group_voice_record_tip);
        mCancelVoiceHeight = ScreenDimenUtil.getInstance().getScreenHeight() - DpUtil.dp2px(40);

        // A non-empty opening line from the caller is sent at once through the same server check
        // as typed text.
        if (!TextUtils.isEmpty(mDashanContent)) {
            sendText(mDashanContent);
        }

        tv_fasong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    //查看聊天  开场白
    private int helloType = 1;
    /**
     * Header of mHelloAdapter. It is created inside getAdapter, so it is null until the panel
     * first loads, and the tab clicks check it for that reason. helloType 1 lists the user's own
     * phrases; helloType 2 lists random recommended ones.
     */
    private View helloHead;
    private CommonRefreshView helloRefreshView;
    /**
     * Builds the greeting-phrase panel with two tabs. Each tab sets helloType, reloads the list,
     * and moves the tab underline and the header section to match. showHello calls this once and
     * keeps the view.
     */
    private View initHelloView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_chat_hello, null);
        View mineView = v.findViewById(R.id.mineView);
        View recommendView = v.findViewById(R.id.recommendView);
        View mineIndex = v.findViewById(R.id.mineIndex);
        View recommendIndex = v.findViewById(R.id.recommendIndex);
        mineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // helloType must change before initData so that loadData picks the endpoint for
                // the new tab.
                helloType = 1;
                helloRefreshView.initData();
                recommendIndex.setVisibility(View.GONE);
                mineIndex.setVisibility(View.VISIBLE);
                if (helloHead != null) {
                    helloHead.findViewById(R.id.recommendHead).setVisibility(View.GONE);
                    helloHead.findViewById(R.id.mineHead).setVisibility(View.VISIBLE);
                }
            }
        });
        recommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helloType = 2;
                helloRefreshView.initData();
                recommendIndex.setVisibility(View.VISIBLE);
                mineIndex.setVisibility(View.GONE);
                if (helloHead != null) {
                    helloHead.findViewById(R.id.recommendHead).setVisibility(View.VISIBLE);
                    helloHead.findViewById(R.id.mineHead).setVisibility(View.GONE);
                }
            }
        });

        helloRefreshView = v.findViewById(R.id.helloRefreshView);
        helloRefreshView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // getAdapter creates the adapter and its header only once. Later calls just re-sync the
        // header sections with helloType.
        helloRefreshView.setDataHelper(new CommonRefreshView.DataHelper<HelloWordsBean>() {
            @Override
            public RefreshAdapter<HelloWordsBean> getAdapter() {
                if (mHelloAdapter == null) {
                    mHelloAdapter = new HelloAdapter(mContext);
                    helloHead = mHelloAdapter.getHeadView();
                    // The header's refresh button reloads the current tab. On the recommended tab
                    // this asks getRandomSayhi for a new set.
                    helloHead.findViewById(R.id.refresh_recommend).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            helloRefreshView.initData();
                        }
                    });
                    if (helloType == 1) {
                        helloHead.findViewById(R.id.recommendHead).setVisibility(View.GONE);
                        helloHead.findViewById(R.id.mineHead).setVisibility(View.VISIBLE);
                    } else {
                        helloHead.findViewById(R.id.recommendHead).setVisibility(View.VISIBLE);
                        helloHead.findViewById(R.id.mineHead).setVisibility(View.GONE);
                    }
                    helloHead.findViewById(R.id.add_hello).setOnClickListener(ChatRoomViewHolder.this);
                    // Tapping a phrase goes to onItemClick, which sends it as a message at once.
                    mHelloAdapter.setOnItemClickListener(ChatRoomViewHolder.this);
                } else {
                    if (helloType == 1) {
                        helloHead.findViewById(R.id.recommendHead).setVisibility(View.GONE);
                        helloHead.findViewById(R.id.mineHead).setVisibility(View.VISIBLE);
                    } else {
                        helloHead.findViewById(R.id.recommendHead).setVisibility(View.VISIBLE);
                        helloHead.findViewById(R.id.mineHead).setVisibility(View.GONE);
                    }

                }
                return mHelloAdapter;
            }

            @Override
            public void loadData (int p, HttpCallback callback){
                // Only the user's own phrases are paged by p; the random list ignores the page
                // number.
                if (helloType == 1) {
                    CommonHttpUtil.getUserWordRecord(p, callback);
                } else {
                    CommonHttpUtil.getRandomSayhi(callback);
                }
            }

            @Override
            public List<HelloWordsBean> processData (String[] info){
                // Joins the server's element strings into one JSON array text, in the same way as
                // loadKefu.
                return JSON.parseArray(Arrays.toString(info), HelloWordsBean.class);
            }

            @Override
            public void onRefreshSuccess (List < HelloWordsBean > list,int listCount){

            }

            @Override
            public void onRefreshFailure () {

            }

            @Override
            public void onLoadMoreSuccess (List < HelloWordsBean > loadItemList,int loadItemCount){

            }

            @Override
            public void onLoadMoreFailure () {

            }
        });
        // Loads the first page as soon as the panel is built, using the default helloType of 1.
        helloRefreshView.initData();
        return v;
    }

    /**
     * 初始化表情面板
     */
    private View initFaceView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with the container only for layout params (attachToRoot false); showFace adds
        // it to the container itself.
        View view = inflater.inflate(R.layout.view_chat_face, mFaceContainer, false);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        // Keeps up to 10 pages on each side of the current one alive, so swiping between emoji
        // pages does not rebuild them.
        viewPager.setOffscreenPageLimit(10);
        ImChatFacePagerAdapter adapter = new ImChatFacePagerAdapter(mContext, this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.view_chat_indicator, radioGroup, false);
            // Each indicator gets its own id, 10000 plus its index (page 2 gets 10002), because a
            // RadioGroup tracks its checked child by id.
            radioButton.setId(i + 10000);
            // Page 0 is the one shown first, so its indicator starts checked.
            if (i == 0) {
                radioButton.setChecked(true);
            }
            radioGroup.addView(radioButton);
        }
        return view;
    }

    /**
     * 初始化更多布局
     */
    private View initMoreView() {
        // Builds the extra-actions panel. It reassigns mGift, mVideo and mVoice to the buttons in
        // this view, so later visibility changes in loadData act on these buttons instead of the
        // ones found in init. In teen mode those three buttons are hidden.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_chat_more_2, null);
        view.findViewById(R.id.btn_img).setOnClickListener(this);
        view.findViewById(R.id.btn_camera).setOnClickListener(this);
        mGift = view.findViewById(R.id.btn_gift);
        mVideo = view.findViewById(R.id.btn_video);
        mVoice = view.findViewById(R.id.btn_voice);
        mGift.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        mVoice.setOnClickListener(this);

        if (CommonAppConfig.getInstance().getIsState() == 1) {
            mGift.setVisibility(View.GONE);
            mVideo.setVisibility(View.GONE);
            mVoice.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Fills the screen from mUserBean and creates the message adapter. With an empty mToUid it
     * returns before the adapter exists, so refreshMsgList, scrollToBottom and the event handlers
     * all skip their adapter work. It must run after init, which finds the views used here.
     */
    public void loadData() {
        //取出对方用户信息
        if (TextUtils.isEmpty(mToUid)) {
            return;
        }
        mTitleView.setText(mUserBean.getUserNiceName());
        // The system chat and customer-service chats show the title in red.
        if ("administrator".equals(mToUid) || isCustomService) {
            mTitleView.setTextColor(0xffff5e5e);
        }
        ImgLoader.display(mContext, mUserBean.getAvatar(), avatar);
        // The same avatar is loaded a second time, blurred, as the top background.
        // BlurTransformation takes a blur radius of 4 and a downsampling factor of 3.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new BlurTransformation(4, 3));
        Glide.with(mContext)
                .asBitmap()
                .apply(requestOptions)
                .load(mUserBean.getAvatar())
                .into(chatTopBg);
        mOnlineStatus1.setImageResource(CommonIconUtil.getOnLineIcon4(mUserBean.getOnLineStatus()));
        mOnlineStatus.setBackgroundResource(CommonIconUtil.getOnLineIcon5(mUserBean.getOnLineStatus()));
        // The adapter is created here rather than in init, so anything that needs mAdapter works
        // only after loadData has run.
        mAdapter = new ImRoomAdapter(mContext, mToUid, mUserBean, isCustomService);
        mAdapter.setActionListener(this);
        mRecyclerView.setAdapter(mAdapter);
        //设置动态头信息
        View headView = mAdapter.getHeadView();
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardHome();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(mContext, 15);
        params.rightMargin = DensityUtils.dp2px(mContext, 15);
        params.gravity = Gravity.CENTER;
        headView.setLayoutParams(params);
        picRecyclerView = headView.findViewById(R.id.pic_recycler);
        llDy = headView.findViewById(R.id.ll_dy);
        tvDyName = headView.findViewById(R.id.tv_dyname);
        tvDyAge = headView.findViewById(R.id.dy_age);
        mSex = headView.findViewById(R.id.dy_sex);
        userSign = headView.findViewById(R.id.user_sign);
        dyavatar = headView.findViewById(R.id.dy_avatar);

        tvDyName.setText(mUserBean.getUserNiceName());
        userSign.setText(mUserBean.getSignature());
        // The age is concatenated into a String so that setText(CharSequence) is called; an int
        // argument would be read as a string resource id.
        tvDyAge.setText(mUserBean.getAge()+"");
        ImgLoader.display(mContext, mUserBean.getAvatar(), dyavatar);
        // Sex 1 colours the age blue and any other value pink. The server reply below repeats this
        // with the sex it returns.
        if(mSex != null){
            mSex.setBackgroundResource(CommonIconUtil.getSexBg(mUserBean.getSex()));
            if(mUserBean.getSex() == 1){
                tvDyAge.setTextColor(0xff25adfc);
            }else{
                tvDyAge.setTextColor(0xffff5f91);
            }
        }
        // The public-info and home-page lookups are skipped for the system and customer-service
        // conversations.
        if(!"administrator".equals(mToUid) && !isCustomService){
            GetRequest request=HttpClient.getInstance().get("User.getPublicInfo","getPublicInfo");
            request.params("touid",mToUid);
            request.execute(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        // Only the first element of info is read; it is a JSON object whose sex
                        // field replaces the value from the passed-in bean.
                        if (info.length > 0) {
                            JSONObject obj = JSON.parseObject(info[0]);
                            int sex=obj.getIntValue("sex");
                            if(mSex != null){
                                mSex.setBackgroundResource(CommonIconUtil.getSexBg(sex));
                                if(sex == 1){
                                    tvDyAge.setTextColor(0xff25adfc);
                                }else{
                                    tvDyAge.setTextColor(0xffff5f91);
                                }
                            }
                        }
                    }
                }
            });
            CommonHttpUtil.getUserHome(mToUid, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        if (info.length > 0) {
                            JSONObject obj = JSON.parseObject(info[0]);
                            // photos_list is the peer's photo wall. If it is null or empty, the
                            // whole profile header is hidden.
                            List<WallBean> photos = JSON.parseArray(obj.getString("photos_list"), WallBean.class);

                            picRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the header with a horizontal photo strip only when
                                    // there is at least one photo. A null list and an empty list
                                    // are handled the same way.
                                    if (photos != null) {
                                        if (photos.isEmpty()) {
                                            picRecyclerView.setVisibility(View.GONE);
                                            headView.setVisibility(View.GONE);
                                            llDy.setVisibility(View.GONE);
                                        } else {
                                            headView.setVisibility(View.VISIBLE);
                                            picRecyclerView.setVisibility(View.VISIBLE);
                                            llDy.setVisibility(View.VISIBLE);
                                            ImRoomPicAdapter picAdapter = new ImRoomPicAdapter(photos);
                                            picRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                                            picRecyclerView.setAdapter(picAdapter);
                                        }
                                    } else {
                                        picRecyclerView.setVisibility(View.GONE);
                                        headView.setVisibility(View.GONE);
                                        llDy.setVisibility(View.GONE);
                                    }
                                }
                            }, 100);

                        }
                    } else {
                        // A non-zero result code also hides the header. A zero code with an empty
                        // info array leaves the header as it is.
                        picRecyclerView.setVisibility(View.GONE);
                        headView.setVisibility(View.GONE);
                        llDy.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The system chat, customer-service chats and chats where the user is staff show the
        // service signature and only the image button; the avatar, video, greeting, gift and more
        // buttons are hidden.
        if (Objects.equals(mUserBean.getId(), "administrator") || isCustomService || selfIsKefu) {
            mSign.setText(ChatRoomActivity.kefuSign);
            avatar.setVisibility(View.GONE);
            mVideo.setVisibility(View.GONE);
            mHello.setVisibility(View.GONE);
            mGift.setVisibility(View.GONE);
            findViewById(R.id.btn_option_more).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_img).setVisibility(View.VISIBLE);
        } else {
            mSign.setText(mUserBean.getSignature());
            avatar.setVisibility(View.VISIBLE);
            mVideo.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_option_more).setVisibility(View.VISIBLE);
            // Other chats show the id after the name, so peer "Ann" with id 123 is titled
            // "Ann(123)".
            mTitleView.setText(mUserBean.getUserNiceName() + "(" + mUserBean.getId() + ")");
        }

        refreshMsgList();

    }

    /**
     * If this chat was opened from the peer's home page, it goes back to that page instead of
     * opening another copy of it.
     */
    private void forwardHome() {
        if (mContext instanceof ChatRoomActivity) {
            if (((ChatRoomActivity) mContext).isFromUserHome()) {
                ((ChatRoomActivity) mContext).superBackPressed();
            } else {
                RouteUtil.forwardUserHome(mToUid);
            }
        } else {
            RouteUtil.forwardUserHome(mToUid);
        }
    }

    /**
     * Loads the stored history for the peer and rebuilds the adapter list with time-header items
     * put between messages. The callback does nothing when the adapter is null.
     */
    public void refreshMsgList() {
        ImMessageUtil.getInstance().getChatMessageList(mToUid, new CommonCallback<List<ImMessageBean>>() {
            @Override
            public void callback(List<ImMessageBean> msgList) {
                if (mAdapter != null) {
                    List<ImMessageBean> list = new ArrayList<>();
                    long last = 0;
                    for (int i = 0; i < msgList.size(); i++) {
                        // Entries without a raw TIM message are left out completely, with no
                        // header for them.
                        V2TIMMessage v2TIMMessage = msgList.get(i).getTimRawMessage();
                        if (v2TIMMessage == null) {
                            continue;
                        }
                        if (i == 0) {
                            // TIM timestamps are in seconds and the headers use milliseconds, so a
                            // timestamp of 100 becomes 100000.
                            last = v2TIMMessage.getTimestamp() * 1000;
                            list.add(new ImMessageBean(last, ImMessageBean.TYPE_TIME));
                        } else {
                            // A header is added only when this message is not close enough in time
                            // to the previous kept message. last then moves forward on every
                            // message, so each gap is measured between neighbours, not from the
                            // last header.
                            if (!ImDateUtil.isCloseEnough(v2TIMMessage.getTimestamp() * 1000, last)) {
                                list.add(new ImMessageBean(v2TIMMessage.getTimestamp() * 1000, ImMessageBean.TYPE_TIME));
                            }
                            last = v2TIMMessage.getTimestamp() * 1000;
                        }
                        list.add(msgList.get(i));
                    }
                    mAdapter.refreshList(list);
                }
            }
        });
    }

    public void setActionListener(ChatRoomActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void refreshLastMessage() {
    }

    /**
     * Does nothing until loadData has created the adapter.
     */
    public void scrollToBottom() {
        if (mAdapter != null) {
            mAdapter.scrollToBottom();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener handles the buttons from init, the emoji panel, the greeting header and the
        // extra-actions panel, told apart by view id.
        int id = v.getId();
        if (id == R.id.btn_back) {
            back();
        } else if (id == R.id.btn_send) {
            sendText();
        } else if (id == R.id.btn_face) {
            faceClick();
        } else if (id == R.id.edit) {
            clickInput();
        } else if (id == R.id.add_hello) {
            MyHelloActivity.forward(mContext);
        } else if (id == R.id.btn_img) {
            chooseImage();
        } else if (id == R.id.btn_camera) {
            if (mActionListener != null) {
                mActionListener.onCameraClick();
            }
        } else if (id == R.id.btn_location) {

            if (mActionListener != null) {
                mActionListener.onLocationClick();
            }
        } else if (id == R.id.btn_close_follow) {
            closeFollow();
        } else if (id == R.id.btn_follow) {
            follow();
        } else if (id == R.id.btn_option_more) {
            // Opens the chat settings screen with the peer's UserBean as the "userBean" extra.
            mContext.startActivity(new Intent(mContext, ChatSettingActivity.class).putExtra("userBean", mUserBean));
        } else if (id == R.id.btn_gift) {
            // In teen mode, gift, video call and voice call show a tip dialog and stop there.
            if (CommonAppConfig.getInstance().getIsState() == 1) {
                DialogUitl.showSimpleTipDialogDark(mContext, null, WordUtil.getString(R.string.open_young_end));
                return;
            }
            giftClick();
        } else if (id == R.id.btn_hello) {
            helloClick();
        } else if (id == R.id.btn_video) {
            if (CommonAppConfig.getInstance().getIsState() == 1) {
                DialogUitl.showSimpleTipDialogDark(mContext, null, WordUtil.getString(R.string.open_young_end));
                return;
            }
            if (mActionListener != null) {
                mActionListener.onVideoChatClick();
            }
        } else if (id == R.id.btn_voice) {
            if (CommonAppConfig.getInstance().getIsState() == 1) {
                DialogUitl.showSimpleTipDialogDark(mContext, null, WordUtil.getString(R.string.open_young_end));
                return;
            }
            if (mActionListener != null) {
                mActionListener.onVoiceChatClick();
            }
        }
    }




    /**
     * 选择图片
     */
    private void chooseImage() {
        // The picker dialog is built on first use and reused after that. Its item tag is the
        // string resource id of the chosen option, so anything other than take-photo opens the
        // album.
        if (mChooseImageDialog == null) {
            mChooseImageDialog = DialogUitl.getStringArrayDialog(mContext, new Integer[]{
                            R.string.take_photo,
                            R.string.from_album},
                    true,
                    new DialogUitl.StringArrayDialogCallback() {
                        @Override
                        public void onItemClick(String text, int tag) {
                            if (tag == R.string.take_photo) {
                                if (mActionListener != null) {
                                    mActionListener.onCameraClick();
                                }
                            } else {
                                if (mActionListener != null) {
                                    mActionListener.onChooseImageClick();
                                }
                            }
                        }
                    });
        }
        mChooseImageDialog.show();
    }

    /**
     * Gifts are allowed only when the peer is an authenticated host; otherwise a toast explains
     * why.
     */
    private void giftClick() {
        if (!mToAuth) {
            ToastUtil.show(R.string.chat_gift_user_not_auth);
            return;
        }
        if (mActionListener != null) {
            mActionListener.onGiftClick();
        }
    }


    /**
     * 点击更多
     */
    private void showMoreOptionDialog() {
        // Builds the options from the current state. The profile and follow items appear only for
        // an authenticated peer. Each dialog tag is the string resource id of the label that was
        // tapped.
        List<Integer> list = new ArrayList<>();
        if (mToAuth) {
            list.add(R.string.im_forward_ta_home);
            list.add(mFollowing ? R.string.follow_cancel : R.string.follow);
        }
        list.add(mBlacking ? R.string.black_ing : R.string.black);
        list.add(R.string.report);
        DialogUitl.showStringArrayDialog(mContext, list.toArray(new Integer[list.size()]), true, new DialogUitl.StringArrayDialogCallback() {
            @Override
            public void onItemClick(String text, int tag) {
                if (tag == R.string.im_forward_ta_home) {
                    if (mContext instanceof ChatRoomActivity) {
                        if (((ChatRoomActivity) mContext).isFromUserHome()) {
                            ((ChatRoomActivity) mContext).superBackPressed();
                        } else {
                            RouteUtil.forwardUserHome(mToUid);
                        }
                    } else {
                        RouteUtil.forwardUserHome(mToUid);
                    }
                } else if (tag == R.string.following || tag == R.string.follow) {
                    CommonHttpUtil.setAttention(mToUid, null);
                } else if (tag == R.string.black_ing || tag == R.string.black) {
                    CommonHttpUtil.setBlack(mToUid);
                } else if (tag == R.string.report) {
                    RouteUtil.forwardUserReport(mToUid);
                }
            }
        });
    }


    private void closeFollow() {
        if (mFollowGroup != null && mFollowGroup.getVisibility() == View.VISIBLE) {
            mFollowGroup.setVisibility(View.GONE);
        }
    }

    private void follow() {
        CommonHttpUtil.setAttention(mToUid, null);
    }

    /**
     * Each back press closes the greeting panel, the emoji panel or the keyboard, one per press in
     * that order. Only when none is open does it pass the close to the listener.
     */
    public void back() {
        if (hideHello() || hideFace() || hideSoftInput()) {
            return;
        }
        if (mActionListener != null) {
            mActionListener.onCloseClick();
        }
    }

    private void clickInput() {
        hideFace();
        hideHello();
    }

    /**
     * mContext must implement KeyBoardHeightChangeListener, or the cast throws ClassCastException.
     * The keyboard is requested only when it is not already showing.
     */
    private void showSoftInput() {
        if (!((KeyBoardHeightChangeListener) mContext).isSoftInputShowed()) {
            if (imm != null && mEditText != null) {
                mEditText.requestFocus();
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * Returns true only when it actually hid the keyboard. The touch listener and back() rely on
     * this to stop after closing one thing.
     */
    private boolean hideSoftInput() {
        if (((KeyBoardHeightChangeListener) mContext).isSoftInputShowed()) {
            if (imm != null && mEditText != null) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                return true;
            }
        }
        return false;
    }

    /**
     * 开场白
     */
    private void helloClick() {
        hideFace();
        boolean helloShowing = isHelloShowing();
        if (!helloShowing) {
            hideSoftInput();
            hideVoiceRecord();
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHello();
                    }
                }, 200);
            }
        } else {
            hideHello();
            showSoftInput();
        }
    }

    /**
     * 点击表情
     */
    private void faceClick() {
        // A CheckBox has already flipped its checked state when its click listener runs, so
        // checked here means the user just asked to open the emoji panel.
        hideHello();
        if (mBtnFace.isChecked()) {
            hideSoftInput();
            hideVoiceRecord();
            if (mHandler != null) {
                // The delayed show is a pending Handler message. release and stopRecordVoice
                // remove every message on mHandler, which would also drop a show that has not run
                // yet.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFace();
                    }
                }, 200);
            }
        } else {
            hideFace();
            showSoftInput();
        }
    }

    /**
     * Treats INVISIBLE as showing; only GONE counts as hidden.
     */
    private boolean isFaceShowing() {
        return mFaceContainer != null && mFaceContainer.getVisibility() != View.GONE;
    }

    private boolean isHelloShowing() {
        return mHelloContainer != null && mHelloContainer.getVisibility() != View.GONE;
    }

    /**
     * The emoji view is built and added on the first show only, then reused. Scrolling to the
     * bottom keeps the newest messages in view as the panel takes space.
     */
    private void showFace() {
        if (isFaceShowing()) {
            return;
        }
        if (mFaceView == null) {
            mFaceView = initFaceView();
            mFaceContainer.addView(mFaceView);
        }
        mFaceContainer.setVisibility(View.VISIBLE);
        scrollToBottom();
    }

    private void showHello() {
        if (isHelloShowing()) {
            return;
        }
        if (mHelloView == null) {
            mHelloView = initHelloView();
            mHelloContainer.addView(mHelloView);
        }
        mHelloContainer.setVisibility(View.VISIBLE);
        scrollToBottom();
    }

    /**
     * Unchecks the emoji toggle too, so the next tap on it opens the panel again.
     */
    private boolean hideFace() {
        if (isFaceShowing()) {
            mFaceContainer.setVisibility(View.GONE);
            if (mBtnFace != null) {
                mBtnFace.setChecked(false);
            }
            return true;
        }
        return false;
    }

    private boolean hideHello() {
        if (isHelloShowing()) {
            mHelloContainer.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Inserts the emoji image span at the cursor position rather than appending it at the end.
     */
    @Override
    public void onFaceClick(String str, int faceImageRes) {
        if (mEditText != null) {
            mEditText.getText().insert(mEditText.getSelectionStart(),
                    ImTextRender.getFaceImageSpan(str, faceImageRes));
        }
    }

    /**
     * Deletes the whole bracketed emoji code before the cursor as one unit, or else one character.
     * For "hi[smile]" with the cursor at 9, the character before it is ']', lastIndexOf("[", 9) is
     * 2, and delete(2, 9) leaves "hi". For "a]" with no '[', start is -1, so only the ']' is
     * removed.
     */
    @Override
    public void onFaceDeleteClick() {
        if (mEditText != null) {
            int offset = mEditText.getSelectionStart();
            String text = mEditText.getText().toString();
            if (offset > 0) {
                if ("]".equals(text.substring(offset - 1, offset))) {
                    int start = text.lastIndexOf("[", offset);
                    if (start >= 0) {
                        mEditText.getText().delete(start, offset);
                        return;
                    }
                }
                mEditText.getText().delete(offset - 1, offset);
            }
        }
    }

    /**
     * Cancels the three tagged requests, drops pending panel shows and the recording time limit,
     * releases the recorder, player and adapter, and unregisters from EventBus. Nulling mHandler
     * and mAdapter makes later delayed posts and event handlers skip their work.
     */
    @Override
    public void release() {
        ImHttpUtil.cancel("checkIm");
        ImHttpUtil.cancel("checkIMMsg");
        ImHttpUtil.cancel("chargeSendIm");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        if (mMediaRecordUtil != null) {
            mMediaRecordUtil.release();
        }
        mMediaRecordUtil = null;
        if (mVoiceMediaPlayerUtil != null) {
            mVoiceMediaPlayerUtil.destroy();
        }
        mVoiceMediaPlayerUtil = null;
        if (mAdapter != null) {
            mAdapter.release();
        }
        mAdapter = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mActionListener = null;
        if (mChatImageDialog != null) {
            mChatImageDialog.dismiss();
        }
        mChatImageDialog = null;
    }

    /**
     * Opens the full-screen image viewer with the tapped view's screen position, size and current
     * drawable. mContext must be an AbsActivity to provide the fragment manager, and a new dialog
     * replaces the old reference on each tap.
     */
    @Override
    public void onImageClick(MyImageView imageView, int x, int y) {
        if (mAdapter != null && imageView != null) {
            hideSoftInput();
            File file = imageView.getFile();
            ImMessageBean bean = imageView.getImMessageBean();
            if (file != null && bean != null) {
                mChatImageDialog = new ChatImageDialog();
                mChatImageDialog.setImageInfo(mAdapter.getChatImageFile(bean), x, y,
                        imageView.getWidth(), imageView.getHeight(), imageView.getDrawable());
                mChatImageDialog.show(((AbsActivity) mContext).getSupportFragmentManager(), "ChatImageDialog2");
            }
        }
    }

    /**
     * 播放语音
     */
    @Override
    public void onVoiceStartPlay(File file) {
        if (mVoiceMediaPlayerUtil == null) {
            mVoiceMediaPlayerUtil = new VoiceMediaPlayerUtil(mContext);
            mVoiceMediaPlayerUtil.setActionListener(new VoiceMediaPlayerUtil.ActionListener() {
                @Override
                public void onPlayEnd() {
                    if (mAdapter != null) {
                        mAdapter.stopVoiceAnim();
                    }
                }
            });
        }
        mVoiceMediaPlayerUtil.startPlay(file.getAbsolutePath());
    }

    @Override
    public void onVoiceStopPlay() {
        if (mVoiceMediaPlayerUtil != null) {
            mVoiceMediaPlayerUtil.stopPlay();
        }
    }

    public void clickVoiceRecord() {
    }

    /**
     * 开始录音
     */
    public void startRecordVoice() {
        if (mAdapter != null) {
            mAdapter.stopVoiceAnim();
        }
        if (mVoiceMediaPlayerUtil != null) {
            mVoiceMediaPlayerUtil.stopPlay();
        }
        if (mVoiceRecordEdit == null) {
            return;
        }
        mVoiceRecordEdit.setBackground(mVoicePressedDrawable);
        mVoiceRecordEdit.setText(mUnPressStopString);
        if (mGroupVoiceTip != null && mGroupVoiceTip.getVisibility() != View.VISIBLE) {
            mGroupVoiceTip.setVisibility(View.VISIBLE);
        }
        if (mMediaRecordUtil == null) {
            mMediaRecordUtil = new MediaRecordUtil();
        }
        File musicDirectory = new File(CommonAppConfig.MUSIC_PATH);
        if (!musicDirectory.exists()) {
            musicDirectory.mkdirs();
        }
        // mRecordVoiceFile is set only after mMediaRecordUtil exists. The later stop and cancel
        // paths use the recorder without a null check because of this order.
        mRecordVoiceFile = new File(musicDirectory, DateFormatUtil.getCurTimeString() + ".m4a");
        mMediaRecordUtil.startRecord(mRecordVoiceFile.getAbsolutePath());
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopRecordVoice();
                }
            }, 60000);// 六十秒后自动停止录音
        }
    }

    /**
     * 停止录音，并发送录音
     */
    private void stopRecordVoice() {
        if (mRecordVoiceFile == null) {//60秒已自动停止并发送
            return;
        }
        if (mGroupVoiceTip != null && mGroupVoiceTip.getVisibility() == View.VISIBLE) {
            mGroupVoiceTip.setVisibility(View.INVISIBLE);
        }
        if (mHandler != null) {
            // Clears the 60 second time limit. This removes every pending message on mHandler,
            // including a delayed panel show.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mVoiceRecordEdit != null) {
            mVoiceRecordEdit.setBackground(mVoiceUnPressedDrawable);
            mVoiceRecordEdit.setText(mPressSayString);
        }
        mRecordVoiceDuration = mMediaRecordUtil.stopRecord();
        if (mRecordVoiceDuration < 2000) {//时长小于2秒 不发送
            ToastUtil.show(WordUtil.getString(R.string.im_record_audio_too_short));
            deleteVoiceFile();
        } else {
            if (isCanSendMsg()) {
                mCurMessageBean = ImMessageUtil.getInstance().createVoiceMessage(mToUid, mRecordVoiceFile, mRecordVoiceDuration);
                if (mCurMessageBean != null) {
                    sendMessage();
                    // After a successful send the reference is cleared without deleting the file,
                    // so the file is kept. A later release or time limit then finds null and
                    // returns.
                    mRecordVoiceFile = null;
                } else {
                    deleteVoiceFile();
                }
            } else {
                deleteVoiceFile();
            }
        }
    }

    /**
     * 松开手指 取消录音
     */
    private void cancelRecordVoice() {
        if (mRecordVoiceFile == null) {//60秒已自动停止并发送
            return;
        }
        if (mGroupVoiceTip != null && mGroupVoiceTip.getVisibility() == View.VISIBLE) {
            mGroupVoiceTip.setVisibility(View.INVISIBLE);
        }
        mMediaRecordUtil.stopRecord();
        deleteVoiceFile();
        if (mVoiceRecordEdit != null) {
            mVoiceRecordEdit.setBackground(mVoiceUnPressedDrawable);
            mVoiceRecordEdit.setText(mPressSayString);
        }
        ToastUtil.show(R.string.video_comment_voice_tip_1);
    }

    /**
     * 删除录音文件
     */
    private void deleteVoiceFile() {
        if (mRecordVoiceFile != null && mRecordVoiceFile.exists()) {
            mRecordVoiceFile.delete();
        }
        mRecordVoiceFile = null;
        mRecordVoiceDuration = 0;
    }

    private void hideVoiceRecord() {
    }

    /**
     * Only messages from the current peer are shown, and showing one marks the whole conversation
     * as read. A message that carries a gift also plays the gift in ChatRoomActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageBean(ImMessageBean bean) {
        if (!bean.getUid().equals(mToUid)) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.insertItem(bean);
            ImMessageUtil.getInstance().markAllMessagesAsRead(mToUid);
        }
        if (mContext instanceof ChatRoomActivity && bean.getGiftBean() != null) {
            ((ChatRoomActivity) mContext).showGift(bean.getGiftBean());
        }
    }

    /**
     * Any UserBean posted on EventBus while this screen is registered opens a chat room for that
     * user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openChat(UserBean userBean) {
        ChatRoomActivity.forward(mContext, userBean, false, false, true, false, false);
    }

    /**
     * Keeps mFollowing in step with follow changes made anywhere, so the next more-options dialog
     * shows the right label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent e) {
        if (e.getToUid().equals(mToUid)) {
            mFollowing = e.getIsAttention() == 1;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(BlackEvent e) {
        if (e.getToUid().equals(mToUid)) {
            mBlacking = e.getIsBlack() == 1;
        }
    }

    /**
     * Empties the visible list when this conversation's history is cleared elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImRemoveAllMsgEvent(ImRemoveAllMsgEvent e) {
        if (e.getToUid().equals(mToUid)) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
        }
    }

    /**
     * 撤回消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessagePromptEvent(ImMessagePromptEvent e) {
        String toUid = e.getToUid();
        if (TextUtils.isEmpty(toUid)) {
            return;
        }
        if (toUid.equals(mToUid)) {
            if (mChatImageDialog != null) {
                mChatImageDialog.dismiss();
            }
            mChatImageDialog = null;
            if (mAdapter != null) {
                mAdapter.onPromptMessage(e.getMsgId());
            }
        }
    }

    /**
     * Allows a send only when the IM service is logged in and at least 800 ms have passed since
     * the last accepted send. With the last send at 10000, a send at 10500 is refused with no
     * toast, and one at 10900 passes and becomes the new mark. Each refusal clears mRequestHttp so
     * that later sends are not blocked.
     */
    private boolean isCanSendMsg() {
        if (!ImMessageUtil.getInstance().isLoginIM()) {
            ToastUtil.show(R.string.tip_im_not_use);
            mRequestHttp = false;
            return false;
        }
        // elapsedRealtime is monotonic, so a change to the wall clock cannot break the throttle.
        long nowTime = SystemClock.elapsedRealtime();
        if ((nowTime - mLastSendTime) < 800) {
            mRequestHttp = false;
            return false;
        }
        mLastSendTime = nowTime;
        return true;
    }

    /**
     * Entry point for typed text, the opening line and greeting phrases. Unlike sendText(), it
     * does not check mRequestHttp first. It sets the flag and sends content to checkIMMsg; the
     * text that is actually sent is the str field of the server's reply, not content itself.
     */
    public void sendText(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(R.string.content_empty);
            mRequestHttp = false;
            return;
        }
        mRequestHttp = true;
        if (mCheckIMMsgCallback == null) {
            mCheckIMMsgCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        if (info.length > 0) {
                            JSONObject obj = JSON.parseObject(info[0]);
                            String text = obj.getString("str");
                            // When the throttle refuses the send, isCanSendMsg has already cleared
                            // mRequestHttp. When it passes, the flag stays set until checkIm
                            // answers.
                            if (isCanSendMsg()) {
                                ImMessageBean msgBean = ImMessageUtil.getInstance().createTextMessage(mToUid, text);
                                if (msgBean == null) {
                                    mRequestHttp = false;
                                    ToastUtil.show(R.string.im_msg_send_failed);
                                    return;
                                }
                                mCurMessageBean = msgBean;
                                sendMessage();
                            }
                        } else {
                            mRequestHttp = false;
                        }
                    } else {
                        mRequestHttp = false;
                    }
                }

                @Override
                public void onError() {
                    mRequestHttp = false;
                }
            };
        }
        ImHttpUtil.checkIMMsg(content, mToUid, mCheckIMMsgCallback);
    }

    /**
     * 发送文字消息
     */
    private void sendText() {
        if (mRequestHttp) {
            return;
        }
        // Whitespace-only input trims to empty and shows the empty-content toast instead of
        // sending.
        sendText(mEditText.getText().toString().trim());
    }

    /**
     * 发送图片消息
     */
    public void sendImage(String path) {
        if (mRequestHttp) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (isCanSendMsg()) {
            ImMessageBean msgBean = ImMessageUtil.getInstance().createImageMessage(mToUid, path);
            if (msgBean == null) {
                ToastUtil.show(R.string.im_msg_send_failed);
                return;
            }
            mCurMessageBean = msgBean;
            sendMessage();
        }
    }

    /**
     * 发送位置消息
     */
    public void sendLocation(double latitude, double longitude, int zoom, String address) {
        if (mRequestHttp) {
            return;
        }
        if (isCanSendMsg()) {
            ImMessageBean msgBean = ImMessageUtil.getInstance().createLocationMessage(mToUid, latitude, longitude, zoom, address);
            if (msgBean == null) {
                ToastUtil.show(R.string.im_msg_send_failed);
                return;
            }
            mCurMessageBean = msgBean;
            sendMessage();
        }
    }

    /**
     * Sends the peer id to checkIm. The reply goes to mCheckBlackCallback and then to
     * processCheckBlackData, which decides whether mCurMessageBean is shown.
     */
    private void sendMessage() {
        if (mCurMessageBean != null) {
            mRequestHttp = true;
            ImHttpUtil.checkIm(mToUid, mCheckBlackCallback);
        } else {
            ToastUtil.show(R.string.im_msg_send_failed);
        }
    }

    /**
     * 发送当前的消息
     */
    private void sendCurMessage() {
        if (mCurMessageBean != null) {
            if (mCurMessageBean.getType() == ImMessageBean.TYPE_TEXT) {
                mEditText.setText("");
            }
            if (mAdapter != null) {
                mAdapter.insertSelfItem(mCurMessageBean);
            }
        } else {
            ToastUtil.show(WordUtil.getString(R.string.im_msg_send_failed));
        }
    }

    /**
     * 检测是否拉黑
     */
    private void processCheckBlackData(int code, String msg, String[] info) {
        if (code == 0) {
            sendCurMessage();
            mRequestHttp = false;
        } else if (code == 900) {
            Dialog dialog = new DialogUitl.Builder(mContext)
                    .setContent(msg)
                    .setCancelable(true)
                    .setBackgroundDimEnabled(true)
                    .setCancelString(WordUtil.getString(R.string.open_vip))
                    .setConfrimString(WordUtil.getString(R.string.im_charge_send))
                    .setClickCallback(new DialogUitl.SimpleCallback2() {
                        @Override
                        public void onCancelClick() {
                            //购买VIP
                            RouteUtil.forwardVip();
                            mRequestHttp = false;
                        }

                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            chargeSendIm();
                            mRequestHttp = false;
                        }
                    })
                    .build();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRequestHttp = false;
                }
            });
            dialog.show();
        } else if (code == 901) {//未成年
            Dialog dialog = new DialogUitl.Builder(mContext)
                    .setContent(msg)
                    .setCancelable(false)
                    .setBackgroundDimEnabled(true)
                    .setCancelString(WordUtil.getString(R.string.cancel))
                    .setConfrimString(WordUtil.getString(R.string.to_close))
                    .setClickCallback(new DialogUitl.SimpleCallback2() {
                        @Override
                        public void onCancelClick() {
                            mEditText.setText("");
                            mRequestHttp = false;
                        }

                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            RouteUtil.forwardTeenager();
                            mRequestHttp = false;
                        }
                    })
                    .build();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRequestHttp = false;
                }
            });
            dialog.show();
        } else {
            mRequestHttp = false;
            ToastUtil.show(msg);
        }
    }

    /**
     * The callback is created once and reused. Code 0 shows the pending message; code 1003 means
     * not enough coins and opens the coin page; any other code shows the server message.
     * processCheckBlackData has already cleared mRequestHttp before this reply arrives.
     */
    private void chargeSendIm() {
        if (mChargeSendCallback == null) {
            mChargeSendCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        sendCurMessage();
                    } else if (code == 1003) {
                        ToastUtil.show(R.string.chat_coin_not_enough);
                        RouteUtil.forwardMyCoin();
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            };
        }
        ImHttpUtil.chargeSendIm(mToUid, mChargeSendCallback);
    }


    /**
     * Pauses voice playback while the screen is paused; onResume continues it.
     */
    @Override
    public void onPause() {
        if (mVoiceMediaPlayerUtil != null) {
            mVoiceMediaPlayerUtil.pausePlay();
        }
    }

    @Override
    public void onResume() {
        if (mVoiceMediaPlayerUtil != null) {
            mVoiceMediaPlayerUtil.resumePlay();
        }
    }


    /**
     * A tapped greeting phrase is sent at once through sendText(String), which does not check
     * mRequestHttp first.
     */
    @Override
    public void onItemClick(HelloWordsBean bean, int position) {
        sendText(bean.getContent());
    }

}
