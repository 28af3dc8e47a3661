/*
 * Ranking page with four tabs in a ViewPager. Each tab's child view holder is created the first
 * time its page is shown, attached to that page's FrameLayout and cached, so later visits only
 * call loadData on it. Tab clicks move the pager; the page listener and loadData both go through
 * loadPageData. Follow events from the EventBus reach every child created so far, with
 * registration in init and unregistration in onDestroy.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.event.FollowEvent;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.dialog.RankDetailFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 排行榜: 贡献榜, 收益榜, 邀请榜, 公会榜, 页面第一次显示时创建; 规则按钮打开 RankDetailFragment
 */
public class MainListViewHolder extends AbsMainViewHolder implements View.OnClickListener {

    private static final int[] TAB_IDS = {R.id.btn_contribute, R.id.btn_profit, R.id.btn_invite, R.id.btn_guild};
    private ViewPager mViewPager;
    private List<FrameLayout> mViewList;
    /**
     * Entries stay null until their page is first shown, so readers must check for null.
     */
    private AbsMainListChildViewHolder[] mViewHolders;

    public MainListViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_list;
    }

    @Override
    public void init() {
        mViewList = new ArrayList<>();
        mViewHolders = new AbsMainListChildViewHolder[TAB_IDS.length];
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
            mViewList.add(new FrameLayout(mContext));
        }
        findViewById(R.id.btn_rule).setOnClickListener(this);
        mViewPager = findViewById(R.id.viewPager);
        // With the limit equal to the tab count, all four pages stay attached.
        mViewPager.setOffscreenPageLimit(TAB_IDS.length);
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadPageData(position);
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadData() {
        loadPageData(mViewPager.getCurrentItem());
    }

    private void loadPageData(int position) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Marks the chosen tab with the rank background; 0 clears it on the others.
            findViewById(TAB_IDS[i]).setBackgroundResource(i == position ? R.color.rank_bg : 0);
        }
        AbsMainListChildViewHolder vh = mViewHolders[position];
        if (vh == null) {
            FrameLayout parent = mViewList.get(position);
            // Position picks the type; any position past 2 becomes the guild list, which matches
            // the four tabs.
            if (position == 0) {
                vh = new MainListContributeViewHolder(mContext, parent);
            } else if (position == 1) {
                vh = new MainListProfitViewHolder(mContext, parent);
            } else if (position == 2) {
                vh = new MainListInviteViewHolder(mContext, parent);
            } else {
                vh = new MainListGuildViewHolder(mContext, parent);
            }
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
            // Cached so the next visit skips creation and only reloads.
            mViewHolders[position] = vh;
        }
        // Runs on every visit, including the first.
        vh.loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rule) {
            // The dialog opens only once a config is available; a null config does nothing.
            // mContext must be a FragmentActivity for the cast.
            CommonAppConfig.getInstance().getConfig(new CommonCallback<ConfigBean>() {
                @Override
                public void callback(ConfigBean config) {
                    if (config != null) {
                        new RankDetailFragment().show(((FragmentActivity) mContext).getSupportFragmentManager(), "RankDetailFragment");
                    }
                }
            });
            // Returns early so the tab loop below doesn't run for the rule button.
            return;
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                mViewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * Delivery on the main thread lets children update their views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent e) {
        // Pages never shown have no holder and are skipped.
        for (AbsMainListChildViewHolder vh : mViewHolders) {
            if (vh != null) {
                vh.onFollowEvent(e.getToUid(), e.getIsAttention());
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
