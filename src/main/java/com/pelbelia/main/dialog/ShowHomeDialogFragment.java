/*
 * Full screen pager over a user's photo wall, read from the hosting UserHomeNewActivity's user
 * object and starting at the position argument. One UserHomeWall2ViewHolder per item is kept in
 * mHolders in page order, so a page index is also a holder index. play starts the holder at that
 * index and pauses all others. It runs on open, on every page change, and with -1 on dismiss.
 */
package com.pelbelia.main.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.bean.WallBean;
import com.pelbelia.main.views.UserHomeWall2ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看个人主页的照片墙, 从 position 开始, 当前页的视频播放
 */
public class ShowHomeDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    private IOnDialogDismissListener mOnDialogDismissListener;
    /**
     * Index i is page i, and play depends on that match.
     */
    private final List<UserHomeWall2ViewHolder> mHolders = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_show_home;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.btn_close).setOnClickListener(this);
        // The dialog must be shown from UserHomeNewActivity, otherwise this cast throws.
        JSONObject obj = ((UserHomeNewActivity) mContext).getUserObj();
        List<WallBean> list = JSON.parseArray(obj.getString("photos_list"), WallBean.class);
        // With no photos a single page shows the avatar, and its type stays 0, so it is not a
        // video.
        if (list == null || list.isEmpty()) {
            WallBean bean = new WallBean();
            bean.thumb = obj.getString("avatar");
            list = new ArrayList<>();
            list.add(bean);
        }
        List<FrameLayout> pages = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FrameLayout page = new FrameLayout(mContext);
            UserHomeWall2ViewHolder vh = new UserHomeWall2ViewHolder(mContext, page, i);
            vh.addToParent();
            vh.loadData(list.get(i));
            mHolders.add(vh);
            pages.add(page);
        }
        // Clamped to the last page: position 5 with 3 pages gives 2. A missing argument reads as
        // 0.
        int position = Math.min(getArguments().getInt("position"), pages.size() - 1);
        ViewPager viewPager = (ViewPager) findViewById(R.id.wall_pager);
        viewPager.setAdapter(new ViewPagerAdapter(pages));
        // The listener is added after this, so the first page is started by the explicit play call
        // below.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                play(position);
            }
        });
        play(position);
    }

    private void play(int position) {
        // Every holder is either started or paused on each call, so at most one plays.
        for (int i = 0; i < mHolders.size(); i++) {
            if (i == position) {
                mHolders.get(i).startPlay();
            } else {
                mHolders.get(i).passivePause();
            }
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // No holder has index -1, so all are paused before the listener hears of the dismiss.
        play(-1);
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDismiss();
        }
    }

    public void setOnDialogDismissListener(IOnDialogDismissListener onDialogDismissListener) {
        mOnDialogDismissListener = onDialogDismissListener;
    }

    public interface IOnDialogDismissListener {
        void onDismiss();
    }
}
