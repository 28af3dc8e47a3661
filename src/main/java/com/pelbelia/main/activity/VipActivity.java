/*
 * Shows two membership pages in a ViewPager with two text tabs above it. A tab click moves the
 * pager to its page, and each page change updates which tab is marked selected. Every page is a
 * FrameLayout filled by its own MyVipMainViewHolder, which is created with the page index.
 */
package com.pelbelia.main.activity;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.views.MyVipMainViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP会员: 普通会员和超级会员两页
 */
public class VipActivity extends AbsActivity {

    private ViewPager mViewPager;
    private TextView[] mTabs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.vip_title));
        mViewPager = findViewById(R.id.viewPager);
        // Tab order must match page order: tab i selects page i, and the loop below builds exactly
        // one page per tab.
        mTabs = new TextView[]{findViewById(R.id.tab_0), findViewById(R.id.tab_1)};
        List<FrameLayout> list = new ArrayList<>();
        for (int i = 0; i < mTabs.length; i++) {
            FrameLayout page = new FrameLayout(mContext);
            MyVipMainViewHolder vh = new MyVipMainViewHolder(mContext, page, i);
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
            list.add(page);
            // Copied into a final local so the click lambda keeps this iteration's index.
            final int position = i;
            mTabs[i].setOnClickListener(v -> mViewPager.setCurrentItem(position));
        }
        mViewPager.setAdapter(new ViewPagerAdapter(list));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Relies on exactly two tabs: selecting page 1 clears tab 0 (1 - 1), and selecting
                // page 0 clears tab 1.
                mTabs[position].setSelected(true);
                mTabs[1 - position].setSelected(false);
            }
        });
        // The pager opens on page 0 without calling onPageSelected, so the first tab is marked
        // here.
        mTabs[0].setSelected(true);
    }
}
