/*
 * Displays a list of plain strings, one per row, each placed as-is into the reward1 text view of
 * item_invite_rules.
 */
package com.pelbelia.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.main.R;

public class InviteRulesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public InviteRulesAdapter() {
        super(R.layout.item_invite_rules);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String bean) {
        baseViewHolder.setText(R.id.reward1, bean);
    }
}
