/*
 * Binds the user's own greeting phrases for BaseQuickAdapter: each item inflates item_my_hello and
 * convert sets its content text, with clicks wired by MyHelloActivity.
 */
package com.pelbelia.im.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.common.bean.HelloWordsBean;
import com.pelbelia.im.R;

import java.util.List;

/**
 * 我设置的打招呼
 */
public class MyHelloAdapter extends BaseQuickAdapter<HelloWordsBean, BaseViewHolder> {

    public MyHelloAdapter(List<HelloWordsBean> data) {
        super(R.layout.item_my_hello, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HelloWordsBean item) {
        baseViewHolder.setText(R.id.content, item.getContent());
    }
}
