/*
 * Builds a user's home page: a collapsing app bar with a header media area, profile fields and
 * action buttons, above a two-tab ViewPager. init binds the views and sets button visibility
 * depending on whether the profile is the viewer's own. It also creates the header holder in
 * fl_head and builds empty page containers, whose holders loadPageData creates only when a page is
 * first shown. loadData fills the header fields from mUserBean and loads the current page, and it
 * relies on init having bound the views first. The header's video is paused, resumed and muted
 * from three places: app-bar collapse, the head-click dialog and voice events. EventBus is
 * registered in init and unregistered in onDestroy.
 */
package com.pelbelia.main.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.bean.LevelBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.FollowEvent;
import com.pelbelia.common.event.HomeHeadClickEvent;
import com.pelbelia.common.event.VideoEvent;
import com.pelbelia.common.event.VoiceEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.dialog.ShowHomeDialogFragment;
import com.pelbelia.one.views.AbsUserHomeViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserHomeViewHolder extends AbsMainViewHolder implements AppBarLayout.OnOffsetChangedListener ,View.OnClickListener{
    /**
     * Sizes both mViewHolders and mViewList, so it must match the number of tab titles and the
     * cases handled in loadPageData.
     */
    private static final int PAGE_COUNT = 2;
    private TextView tvId;
    private ImageView followIcon;
    private AppBarLayout mAppBarLayout;
    private ViewPager mViewPager;
    private MagicIndicator mIndicator;
    private TextView mTitleView;
    private FrameLayout mUserHead;
    //  用户信息赋值
    private UserBean mUserBean;
    private UserHomeDetailViewHolder mDetailViewHolder;
    private UserHomeMoreViewHolder mUserMoreView;
    private RoundedImageView mAvatar;
    private TextView mName;
    private ImageView vip;
    private TextView mID;
    private TextView mFans;
    private TextView mCity;
    private RelativeLayout mSex;
    private TextView userSign;
    private TextView mAge;
    private ImageView mLevelAnchor;
    private TextView mVideoPrice;
    private TextView mChatCount;
    private TextView mSource;
    private ImageView mOnLine;
    private LinearLayout mBtnFollow;
    private LinearLayout mBtnChat;
    private LinearLayout mBtnGift;
    private LinearLayout mBtnHi;
    private ImageView mBtnMore;
    private TextView mBtnProfile;
    private View mBottom;
    private View mTopTitle;
    private View mVip;

    /**
     * One empty FrameLayout per page, created in init and handed to the ViewPagerAdapter; page
     * holders attach their content into these containers.
     */
    private List<FrameLayout> mViewList;
    /**
     * Filled lazily by loadPageData, indexed by page position; a null slot means that page's
     * holder has not been built yet.
     */
    private AbsUserHomeViewHolder[] mViewHolders;
    private String mToUid;
    /**
     * Last alpha applied to the top title, from 0 to 1. It lets onOffsetChanged skip redundant
     * setAlpha calls and tells it when the bar is fully collapsed (1) or fully expanded (0).
     */
    private float mRate;

    /**
     * Together with isStop, makes pause and resume fire once per collapse or expand, instead of on
     * every offset callback at the same end.
     */
    private boolean isPlay;
    private boolean isStop;
    /**
     * Header holder, built once in init and cleared by release; every use elsewhere is
     * null-guarded because release can run first.
     */
    private UserHomeFirstViewHolder homeFirstViewHolder;
    /**
     * Set after the head dialog is shown and cleared in its dismiss listener, so repeated head
     * clicks cannot stack dialogs.
     */
    private boolean isShowDialog=false;

    /**
     * processArguments reads these values back as args[0] and args[1], so this argument order must
     * match the casts there.
     */
    public UserHomeViewHolder(Context context, ViewGroup parentView, String toUid,UserBean userBeen) {
        super(context, parentView, toUid,userBeen);
    }

    @Override
    protected void processArguments(Object... args) {

        super.processArguments(args);
        // The casts depend on the constructor's argument order; swapping the order would throw
        // ClassCastException.
        mToUid = (String) args[0];
        mUserBean = (UserBean) args[1];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home;
    }
    private View ivCopy;
    @Override
    public void init() {
        // Views are looked up in a fixed order: action buttons, then the app bar and pager, then
        // the copy row. After that come the visibility rules, the header holder, the pages and the
        // tab indicator.
        setStatusHeight();

        mBtnFollow = findViewById(R.id.btn_follow);
        mBtnFollow.setOnClickListener(this);
        followIcon = findViewById(R.id.followIcon);
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        vip = findViewById(R.id.vip);
        mID = findViewById(R.id.id_val);
        mFans = findViewById(R.id.fans);
        mCity = findViewById(R.id.city);
        mSex = findViewById(R.id.sex);
        userSign = findViewById(R.id.userSign);
        mAge = findViewById(R.id.age);
        mLevelAnchor = findViewById(R.id.level_anchor);
        mVip = findViewById(R.id.vip);
        mVideoPrice = findViewById(R.id.price_video);
        mChatCount = findViewById(R.id.chat_count);
        mSource = findViewById(R.id.source);
        mOnLine = findViewById(R.id.on_line);
        mBtnChat = findViewById(R.id.btn_chat);
        mBtnGift = findViewById(R.id.btn_gift);
        mBtnHi = findViewById(R.id.btn_hi);

        mAppBarLayout = findViewById(R.id.appBarLayout);
        mAppBarLayout.addOnOffsetChangedListener(this);
        mViewPager = findViewById(R.id.viewPager);
        mUserHead = findViewById(R.id.fl_head);
        mTitleView = findViewById(R.id.titleView);
        mTopTitle = findViewById(R.id.fl_top);
        mBtnMore = findViewById(R.id.btn_more);
        mBtnProfile = findViewById(R.id.btn_profile);
        mBottom = findViewById(R.id.view_bottom);

        tvId = findViewById(R.id.tvId);
        ivCopy = findViewById(R.id.ivCopy);
        // The raw mToUid is copied, without the "ID:" prefix shown in tvId.
        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)
                        mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", mToUid);
                clipboard.setPrimaryClip(clip);
                ToastUtil.show(com.pelbelia.im.R.string.copy_success);
            }
        });

        // The hi button is only ever made visible here, when the logged-in user's sex is 1;
        // otherwise it keeps its layout visibility.
        if(CommonAppConfig.getInstance().getUserBean().getSex()==1){
            mBtnHi.setVisibility(View.VISIBLE);
        }

        tvId.setText("ID:"+mToUid);
        // On the viewer's own profile, the bottom action bar and more button are replaced by the
        // profile button. For others, getIsState() equal to 1 also hides the gift and chat
        // buttons.
        if(mToUid.equals(CommonAppConfig.getInstance().getUid())){
            mBtnProfile.setVisibility(View.VISIBLE);
            mBtnMore.setVisibility(View.GONE);
            mBottom.setVisibility(View.GONE);
        }else {
            if(CommonAppConfig.getInstance().getIsState()==1){
                mBtnGift.setVisibility(View.GONE);
                mBtnChat.setVisibility(View.GONE);
            }
            mBtnProfile.setVisibility(View.GONE);
            mBtnMore.setVisibility(View.VISIBLE);
        }
        // 标题栏高度作为折叠后的最小高度
        mTopTitle.post(new Runnable() {
            @Override
            public void run() {
                if (mTopTitle != null) {
                    int height = mTopTitle.getHeight();
                    if (height > 0) {
                        View appBarChildView = findViewById(R.id.app_bar_child_view);
                        if (appBarChildView != null) {
                            appBarChildView.setMinimumHeight(height);
                        }
                    }
                }
            }
        });
        // Guarded so a second init does not attach a second header holder into fl_head.
        if (homeFirstViewHolder == null) {
            homeFirstViewHolder = new UserHomeFirstViewHolder(mContext, mUserHead, mToUid);
            homeFirstViewHolder.addToParent();
            homeFirstViewHolder.subscribeActivityLifeCycle();
            homeFirstViewHolder.loadData();
        }
        // With two pages and a limit of 1, both page containers stay attached once created.
        mViewPager.setOffscreenPageLimit(1);//缓存一个页面
        mViewHolders = new AbsUserHomeViewHolder[PAGE_COUNT];
        mViewList = new ArrayList<>();
        // Pages start as empty containers; their content is built on demand by loadPageData.
        for (int i = 0; i < PAGE_COUNT; i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page builds its holder if needed and reloads it, so returning to a
                // tab loads its data again. The page that is current when loadData runs is loaded
                // there.
                loadPageData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIndicator = findViewById(R.id.indicator);
        // Tab order must match loadPageData: index 0 builds the detail holder and index 1 the more
        // holder.
        String[] titles = new String[]{"资料", "更多" };
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(mContext);
                commonPagerTitleView.setContentView(R.layout.user_home_tab_title_view);
                final ImageView titleImg = commonPagerTitleView.findViewById(R.id.titleImg);
                final TextView titleTv = commonPagerTitleView.findViewById(R.id.titleTv);
                titleTv.setText(titles[index]);
                // The selected tab gets bold 18sp dark text and shows titleImg. Deselected tabs
                // get normal 14sp grey text with titleImg invisible but still taking space, so tab
                // widths stay stable.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        Typeface typef = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                        titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
                        titleTv.setTextSize(18);
                        titleTv.setTypeface(typef);
                        titleImg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        Typeface typef = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                        titleImg.setVisibility(View.INVISIBLE);
                        titleTv.setTextColor(0xFF8f8f8f);
                        titleTv.setTextSize(14);
                        titleTv.setTypeface(typef);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                // Tapping a title moves the pager, and ViewPagerHelper.bind then updates the
                // selected styling.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No sliding indicator is drawn; selection is shown only by titleImg and the text
                // style.
                return null;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // A ColorDrawable made with no color is transparent. Overriding only its intrinsic width
        // turns the middle divider into a 30dp gap between the tabs.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DpUtil.dp2px(30);
            }
        });
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // init from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds a page's holder on first use, then loads it on every call. For example, the first
     * call with 1 creates UserHomeMoreViewHolder inside mViewList.get(1), stores it, attaches it
     * and subscribes it to the lifecycle before loadData. A later call with 1 only runs loadData.
     * A position with no switch case leaves vh null and returns without storing anything.
     */
    private void loadPageData(int position) {
        if (mViewHolders == null)
            return;
        AbsUserHomeViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (mViewList == null || position >= mViewList.size())
                return;
            FrameLayout frameLayout = mViewList.get(position);
            if (frameLayout == null)
                return;
            switch (position) {
                case 0:
                    mDetailViewHolder = new UserHomeDetailViewHolder(mContext, frameLayout, mToUid);
                    vh = mDetailViewHolder;
                    break;
                case 1:
                    mUserMoreView = new UserHomeMoreViewHolder(mContext, frameLayout, mToUid);
                    vh = mUserMoreView;
                    break;

            }
            if (vh == null) {
                return;
            }
            mViewHolders[position] = vh;
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
        }
        if (vh != null) {
            vh.loadData();
        }
    }

    @Override
    public void loadData() {
        // Casts mContext to UserHomeNewActivity, so this holder only works inside that activity.
        // Nothing loads until the activity has its user object and mToUid is non-empty.
        if (((UserHomeNewActivity)mContext).getUserObj() == null) {
            return;
        }
        if (TextUtils.isEmpty(mToUid))
            return;
        if (mViewPager != null) {
            loadPageData(mViewPager.getCurrentItem());
        }
        if(mUserBean!=null){
            if(mName!=null){
                mName.setText(mUserBean.getUserNiceName());
            }
            if(mTitleView!=null){
                mTitleView.setText(mUserBean.getUserNiceName());
            }
            if(mID!=null){
                mID.setText(StringUtil.contact("ID:", mUserBean.getId()));
            }

            if(mFans!=null){
                mFans.setText(String.format(WordUtil.getString(R.string.user_home_fans), mUserBean.getFans()));
            }
            CommonAppConfig appConfig = CommonAppConfig.getInstance();
            // Both isvip values 0 and 1 show the badge, with different name colors; any other
            // value hides it and uses black.
            if(mUserBean.getIsvip()==0){
                vip.setVisibility(View.VISIBLE);
                mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.color_ffd700));
            }else if(mUserBean.getIsvip()==1){
                vip.setVisibility(View.VISIBLE);
                mName.setTextColor(mContext.getResources().getColor(com.pelbelia.im.R.color.red));
            }else{
                vip.setVisibility(View.GONE);
                mName.setTextColor(mContext.getResources().getColor(R.color.black));
            }
//        用户详细信息
//        视频价格
            if(mVideoPrice!=null){
                mVideoPrice.setText(mUserBean.getVideoPrice());
            }
//        地址
            if(mCity!=null){
                mCity.setText(mUserBean.getProvince());
            }

//        头像
            ImgLoader.display(mContext, mUserBean.getAvatar(), mAvatar);

//        个性签名
            if(userSign!=null){
                userSign.setText(mUserBean.getSignature());
            }
//        性别
            if(mSex!=null){
                // getSexBg picks the tag background. mAge is used here before its own null check
                // below, so the age view must be bound whenever the sex view is.
                mSex.setBackgroundResource(CommonIconUtil.getSexBg(mUserBean.getSex()));
                // The age text is blue for sex 1 and pink otherwise, on the light background chosen
                // for that sex.
                if(mUserBean.getSex()==1){
                    mAge.setTextColor(0xFF25ADFC);
                }else{
                    mAge.setTextColor(0xffff5f91);
                }
            }
//        年龄
            if(mAge!=null){
                mAge.setText(""+ mUserBean.getAge());
            }

//        主播等级
            if(mLevelAnchor!=null){
                // If no level matches, the previous badge image stays as it is.
                LevelBean levelBean = appConfig.getAnchorLevel(mUserBean.getLevelAnchor());
                if(levelBean!=null){
                    ImgLoader.display(mContext, levelBean.getThumb(), mLevelAnchor);
                }
            }
//        会员
            if(mVip!=null){
                if(mUserBean.getIsvip()==1){
                    if(mVip.getVisibility()!=View.VISIBLE){
                        mVip.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(mVip.getVisibility()!=View.GONE){
                        mVip.setVisibility(View.GONE);
                    }
                }
            }
//        状态
            if(mOnLine!=null){
                mOnLine.setImageResource(CommonIconUtil.getOnLineIcon6(mUserBean.getOnLineStatus()));
            }
//        评分
            if(mSource!=null){
                mSource.setText("评分:"+mUserBean.getAnchorScore());
            }
//        主播认证
            if(mUserBean.getReal_person()==1)
                findViewById(R.id.iv_zhenren).setVisibility(View.VISIBLE);
//       接听率
            if(mChatCount!=null){
                // When hideCallCount is 1, the answer rate is masked as "*" instead of showing the
                // number.
                if(mUserBean.getHideCallCount()==1){
                    mChatCount.setText("*");
                }else{
                    mChatCount.setText(""+mUserBean.getAnswerRate());
                }
            }
            // The follow button's look comes from attent2 here, while onFollowEvent later stores
            // updates through setAttent.
            setFollow(mUserBean.getAttent2()==1?true:false);
        }
    }

    /**
     * Only replaces the field. The copied ID changes, but tvId text, visibility choices and built
     * pages from init keep using the old value until they are rebuilt or reloaded.
     */
    public void setToUid(String toUid) {
        mToUid = toUid;
    }


    @Override
    public void onDestroy() {
        // Unregistering first stops subscriber methods from reaching the header holder while
        // release is tearing it down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        release();
        super.onDestroy();
    }

    @Override
    public void release() {
        // The header is released and detached before the field is cleared; after this, every
        // header call in the event handlers becomes a no-op.
        if (homeFirstViewHolder != null) {
            homeFirstViewHolder.release();
            homeFirstViewHolder.removeFromParent();
        }
        homeFirstViewHolder = null;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the app bar is fully expanded and falls to -totalScrollRange
        // when collapsed, so rate runs 0..1. Doubling it makes the top title fully opaque halfway
        // through the collapse: with a range of 400px and an offset of -100, rate is 0.25 and the
        // alpha is 0.5. From an offset of -200 onward the alpha stays capped at 1.
        float rate = (float) -verticalOffset / (float) appBarLayout.getTotalScrollRange();
        float topTitleRate = rate * 2;
        if (topTitleRate >= 1.0f) topTitleRate = 1.0f;
        if (mRate != topTitleRate) {
            mRate = topTitleRate;
            mTopTitle.setAlpha(mRate);
        }
        // Fully collapsed pauses the header video once and arms the resume branch. Fully expanded
        // resumes only when the header shows item 0, yet it still flips the flags, so a later
        // collapse pauses again. Partial offsets change neither flag.
        if (mRate == 1&&!isStop){
            //暂停
            if(homeFirstViewHolder!=null)
                homeFirstViewHolder.setVideoPause(true);
            isPlay =false;
            isStop =true;
        }else if(mRate==0&&!isPlay){
            if(homeFirstViewHolder!=null&&homeFirstViewHolder.mCurrentPos==0)
                homeFirstViewHolder.setVideoPause(false); //播放
            isPlay =true;
            isStop =false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent e) {
        // Mirrors the new follow state onto both the button and mUserBean, so a later read of the
        // bean's attention value sees it.
        setFollow(e.getIsAttention() == 1 ? true : false);
        if(mUserBean!=null){
            mUserBean.setAttent(e.getIsAttention());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent e) {
    }
    /**
     * Pauses the header video and opens the dialog with the target uid and, if the header exists,
     * its current position. On dismiss, the video resumes only at position 0 and is unmuted, and
     * the guard is cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeHeadClickEvent(HomeHeadClickEvent e) {
        if(!isShowDialog){
            if(homeFirstViewHolder!=null)
                homeFirstViewHolder.setVideoPause(true);
            ShowHomeDialogFragment dialogFragment=new ShowHomeDialogFragment();
            dialogFragment.setOnDialogDismissListener(new ShowHomeDialogFragment.IOnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    if(homeFirstViewHolder!=null){
                        // 只有第一页的视频恢复播放
                        homeFirstViewHolder.setVideoPause(homeFirstViewHolder.mCurrentPos!=0);
                    }
                    isShowDialog=false;
                    if(homeFirstViewHolder!=null)
                        homeFirstViewHolder.setVideoMute(false);
                }
            });
            Bundle bundle=new Bundle();
            bundle.putString("toUid",mToUid);
            if(homeFirstViewHolder != null)
                bundle.putInt("position",homeFirstViewHolder.mCurrentPos);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(((AbsActivity) mContext).getSupportFragmentManager(), "ShowHomeDialogFragment");
            isShowDialog=true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceEvent(VoiceEvent e) {
        // Mutes the header video while a voice clip plays and unmutes it when playback stops, so
        // the two sounds do not overlap.
        if (e.isPlaying()) {
            if(homeFirstViewHolder!=null)
                homeFirstViewHolder.setVideoMute(true);
        } else {
            if(homeFirstViewHolder!=null)
                homeFirstViewHolder.setVideoMute(false);
        }
    }

    /**
     * Null-guarded so events or loadData arriving before init do not fail; it swaps the icon
     * background only.
     */
    public void setFollow(boolean isFollow) {
        if(mBtnFollow!=null){
            mBtnFollow.setBackgroundResource(isFollow?R.mipmap.icon_followed:R.mipmap.icon_follow);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Sends the attention request for mToUid. The callback ignores the result, so the button's
        // look changes here only through setFollow, which loadData and onFollowEvent call.
        if (id == R.id.btn_follow) {
            CommonHttpUtil.setAttention(mToUid, new CommonCallback<Integer>() {
                @Override
                public void callback(Integer result) {

                }
            });

        }
    }
}
