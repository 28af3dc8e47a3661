/*
 * Shows a list of strings in item_rank_detail rows, turning escaped line breaks in each string
 * into real ones before display.
 */
package com.pelbelia.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.main.R;

import java.util.List;

public class RankDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RankDetailAdapter(List<String> data) {
        super(R.layout.item_rank_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        // turn literal "\n" sequences into real line breaks
        baseViewHolder.setText(R.id.content, s.replace("\\n","\n"));
    }
}
