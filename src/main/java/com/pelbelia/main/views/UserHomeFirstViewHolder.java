/*
 * Shows the profile header's photo wall as a ViewPager of full-size image pages built from the
 * host activity's user JSON. init finds the pager and attaches the page listener, so it must run
 * before loadData, which builds the pages and sets the adapter. When the first wall entry is a
 * video, a UserHomeWallVideoViewHolder plays it inside the first page. The ActionListener callback
 * hides that page's cover on the first frame, and the player is paused whenever another page is
 * selected. Tapping any page posts a HomeHeadClickEvent on the default EventBus, and release stops
 * the player.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.event.HomeHeadClickEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.bean.WallBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页头部的照片墙, 第一项为视频时自动播放
 */
public class UserHomeFirstViewHolder extends AbsViewHolder implements View.OnClickListener, UserHomeWallVideoViewHolder.ActionListener {

    /**
     * Index of the selected page, rewritten on every page change; it starts at 0, matching the
     * pager's first page.
     */
    public int mCurrentPos;
    private String mToUid;
    private ViewPager mViewPager;
    private ImageView mVideoCover;
    /**
     * Set only when the first wall entry is a video; every video method below null-checks it, so
     * without a video they do nothing.
     */
    private UserHomeWallVideoViewHolder mVideoVh;

    public UserHomeFirstViewHolder(Context context, ViewGroup parentView, String toUid) {
        super(context, parentView, toUid);
    }

    @Override
    protected void processArguments(Object... args) {
        // The toUid given to the constructor reaches here as args[0], because it is the only extra
        // argument passed to super.
        mToUid = (String) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home_first;
    }

    @Override
    public void init() {
        mViewPager = findViewById(R.id.wall_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only page 0 can hold the video, so moving to any other page pauses it and coming
                // back to position 0 resumes it.
                mCurrentPos = position;
                setVideoPause(position != 0);
            }
        });
    }

    public void loadData() {
        // mContext must be a UserHomeNewActivity or the cast throws; a missing user object returns
        // early and leaves the pager without an adapter.
        JSONObject obj = ((UserHomeNewActivity) mContext).getUserObj();
        if (obj == null) {
            return;
        }
        // photos_list is a JSON array string parsed into WallBean items; when it is missing or
        // empty, the pager falls back to one page whose thumb is the user's avatar.
        List<WallBean> list = JSON.parseArray(obj.getString("photos_list"), WallBean.class);
        if (list == null || list.isEmpty()) {
            WallBean bean = new WallBean();
            bean.thumb = obj.getString("avatar");
            list = new ArrayList<>();
            list.add(bean);
        }
        List<FrameLayout> pages = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            WallBean bean = list.get(i);
            // Each page is a clickable FrameLayout holding one center-cropped cover that fills it.
            FrameLayout page = new FrameLayout(mContext);
            page.setOnClickListener(this);
            ImageView cover = new ImageView(mContext);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImgLoader.display(mContext, bean.getThumb(), cover);
            // Only index 0 is checked, so a video further down the list shows just its thumbnail
            // and never plays.
            if (i == 0 && bean.isVideo()) {
                // The cover is kept so that onFirstFrame can hide it; the video holder uses the
                // same page as its parent.
                mVideoCover = cover;
                mVideoVh = new UserHomeWallVideoViewHolder(mContext, page);
                mVideoVh.addToParent();
                mVideoVh.subscribeActivityLifeCycle();
                mVideoVh.setActionListener(this);
                mVideoVh.startPlay(bean.getHref());
            }
            pages.add(page);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(pages));
    }

    @Override
    public void onClick(View v) {
        // Every page posts the same event with no page index, so listeners cannot tell which photo
        // was tapped.
        EventBus.getDefault().post(new HomeHeadClickEvent());
    }

    @Override
    public void onFirstFrame() {
        // The thumbnail stays visible until the player reports its first frame, so there is no
        // blank gap before the video has a picture.
        mVideoCover.setVisibility(View.INVISIBLE);
    }

    public void setVideoPause(boolean pause) {
        if (mVideoVh != null) {
            mVideoVh.setPause(pause);
        }
    }

    public void setVideoMute(boolean mute) {
        if (mVideoVh != null) {
            mVideoVh.setMute(mute);
        }
    }

    @Override
    public void release() {
        // Only the player is stopped; the pages stay with the pager.
        if (mVideoVh != null) {
            mVideoVh.stopPlay();
        }
    }
}
