package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.views.AbsMainViewHolder;
import com.pelbelia.main.views.MainHomeViewHolder;
import com.pelbelia.main.views.MainListViewHolder;
import com.pelbelia.main.views.MainMeViewHolder;
import com.pelbelia.main.views.MainMessageViewHolder;

/**
 * 主页面: 首页, 排行, 消息, 我的
 */
public class MainActivity extends AbsActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int[] TAB_IDS = {R.id.btn_home, R.id.btn_list, R.id.btn_message, R.id.btn_me};
    private ViewGroup mContainer;
    private final AbsMainViewHolder[] mViewHolders = new AbsMainViewHolder[TAB_IDS.length];
    private int mCurPosition = -1;

    public static void forward(Context context) {
        forward(context, false, false, 0);
    }

    public static void forward(Context context, boolean firstLogin, boolean showInvite, int mainType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("firstLogin", firstLogin);
        intent.putExtra("showInvite", showInvite);
        intent.putExtra("MainType", mainType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void main() {
        mContainer = findViewById(R.id.container);
        RadioGroup group = findViewById(R.id.tab_group);
        group.setOnCheckedChangeListener(this);
        group.check(R.id.btn_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showPage(i);
            }
        }
    }

    /**
     * 切换页面, 页面第一次显示时创建
     */
    public void showPage(int position) {
        if (position == mCurPosition) {
            return;
        }
        mCurPosition = position;
        AbsMainViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (position == 0) {
                vh = new MainHomeViewHolder(mContext, mContainer);
            } else if (position == 1) {
                vh = new MainListViewHolder(mContext, mContainer);
            } else if (position == 2) {
                vh = new MainMessageViewHolder(mContext, mContainer);
            } else {
                vh = new MainMeViewHolder(mContext, mContainer);
            }
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
            mViewHolders[position] = vh;
        }
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            child.setVisibility(child == vh.getContentView() ? View.VISIBLE : View.GONE);
        }
        vh.loadData();
    }
}
