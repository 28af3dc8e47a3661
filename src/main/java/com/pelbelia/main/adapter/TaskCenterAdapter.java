/*
 * Fills each task row with its name and reward and styles the action button from done. A value of
 * 1 shows the claim label on the receive background, 2 shows the claimed label, and any other
 * value shows the to-do label.
 */
package com.pelbelia.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.TaskCenterBean;

/**
 * 任务中心的每日任务: 名称, 奖励和状态, 点击一行由 TaskCenterActivity.onItemClick 处理
 */
public class TaskCenterAdapter extends BaseQuickAdapter<TaskCenterBean, BaseViewHolder> {
    public TaskCenterAdapter() {
        super(R.layout.item_video_task);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TaskCenterBean bean) {
        baseViewHolder.setText(R.id.minute, bean.name);
        baseViewHolder.setText(R.id.vote, bean.reward);
        int done = bean.getDone();
        baseViewHolder.setText(R.id.btn, done == 1 ? "领取" : done == 2 ? "已领取" : "去完成");
        // Only done 0 gets the blue text; 1, 2 and any other value use white.
        baseViewHolder.setTextColor(R.id.btn, done == 0 ? 0xff2d90ff : 0xffffffff);
        baseViewHolder.setBackgroundRes(R.id.btn, done == 1 ? R.drawable.btn_receive_bg
                : done == 2 ? R.drawable.btn_had_receive_bg : R.drawable.btn_refresh_recommend_bg);
    }
}
