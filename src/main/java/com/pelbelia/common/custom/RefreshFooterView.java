/*
 * A load-more footer made of one centred TextView, full width and 40 dp tall, whose text switches
 * between the loading and no-more strings when the layout calls setNoMoreData.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.pelbelia.common.R;
import com.pelbelia.common.utils.DpUtil;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * SmartRefreshLayout 的加载更多底部, 支持没有更多数据
 */
public class RefreshFooterView extends SimpleComponent implements RefreshFooter {

    private final TextView mText;

    public RefreshFooterView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setText(R.string.dialog_loading);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, DpUtil.dp2px(40)));
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning true tells the layout that this footer shows the no-more state itself.
        mText.setText(noMoreData ? R.string.refresh_no_more : R.string.dialog_loading);
        return true;
    }
}
