/*
 * Shows one wall item as a zoomable cover image and, for a video item, also hosts a
 * UserHomeWallVideoViewHolder that plays the item's href inside the video container. loadData sets
 * this up once, and passivePause, startPlay and passiveResume then stop or restart that player.
 * The player's first-frame callback hides the cover.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelbelia.common.custom.ZoomView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.WallBean;

public class UserHomeWall2ViewHolder extends AbsViewHolder implements UserHomeWallVideoViewHolder.ActionListener {

    private ImageView mCover1;
    private ZoomView mCover;

    private int mCurrentPos;
    private UserHomeWallVideoViewHolder mVideoVh;
    private boolean mFristLoad;
    private WallBean mWallBean;

    public UserHomeWall2ViewHolder(Context context, ViewGroup parentView,int position) {
        super(context, parentView,position);
    }

    @Override
    protected void processArguments(Object... args) {
        // Only position 0 starts its video automatically in loadData.
        mCurrentPos = (int) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home_wall_2;
    }

    @Override
    public void init() {
        mFristLoad = true;
        mCover = findViewById(R.id.img);
    }

    public void loadData(WallBean wallBean) {
        // Runs at most once per holder, so later calls with another bean are ignored. A null bean
        // leaves the flag set, so a later call can still load.
        if (mFristLoad && wallBean != null) {
            mFristLoad = false;
            mWallBean=wallBean;
            if (wallBean.isVideo()) {
                findViewById(R.id.root).setBackgroundColor(0xff000000);
                 ImgLoader.display(mContext, wallBean.getThumb(), mCover);
                UserHomeWallVideoViewHolder holder = new UserHomeWallVideoViewHolder(mContext, (ViewGroup) findViewById(R.id.video_container));
                mVideoVh = holder;
                holder.addToParent();
                holder.subscribeActivityLifeCycle();
                holder.setActionListener(this);
                // Videos at other positions wait for startPlay or passiveResume.
                if (mCurrentPos == 0) {
                    holder.startPlay(wallBean.getHref());
                }
            }else{
                ImgLoader.display(mContext, wallBean.getThumb(), mCover);
            }
        }
    }

    public void passivePause() {
        if (mVideoVh != null) {
            mVideoVh.stopPlay();
        }
    }

    public void startPlay() {
        if (mVideoVh != null&&mWallBean!=null) {
            mVideoVh.startPlay(mWallBean.getHref());
        }
    }

    public void passiveResume() {
        if (mVideoVh != null) {
            mVideoVh.startPlay(mWallBean.getHref());
        }
    }

    @Override
    public void onFirstFrame() {
        // The cover is hidden only after the player reports its first frame, so the thumbnail
        // stays up while the video loads.
        if(mCover!=null&&mCover.getVisibility()==View.VISIBLE){
            mCover.setVisibility(View.INVISIBLE);
        }
    }
}
