/*
 * Binds each VideoTaskBean to one row of item_video_task, with BaseQuickAdapter calling convert
 * once for each item it shows. A row shows one of two things with a reward: a free-text
 * description with a coin amount, or a built minute target with a vote amount. A button below it
 * takes its style and label from the task status.
 */
package com.pelbelia.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.VideoTaskBean;

public class VideoTaskAdapter extends BaseQuickAdapter<VideoTaskBean, BaseViewHolder> {
    public VideoTaskAdapter() {
        super(R.layout.item_video_task);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VideoTaskBean videoTaskBean) {
        // A non-null, non-empty description wins, and then coin is shown; otherwise the minute and
        // vote values are used. The doubles are cast to int, which truncates, so a minute of 30.9
        // is shown as 30.
        if (videoTaskBean.getDescription() != null && !videoTaskBean.getDescription().isEmpty()) {
            baseViewHolder.setText(R.id.minute, videoTaskBean.getDescription());
            baseViewHolder.setText(R.id.vote, "金币+" + (int) videoTaskBean.getCoin());
        } else {
            baseViewHolder.setText(R.id.minute, "累计视频通话" + (int) videoTaskBean.getMinute() + "分钟");
            baseViewHolder.setText(R.id.vote, "金币+" + (int) videoTaskBean.getVote());
        }
        // Statuses 0, 1 and 2 style the button as to-do, claimable and claimed. Any other value
        // matches no branch, so the recycled view keeps whatever style it was last given.
        int status = videoTaskBean.getStatus();
        if (status == 0) {
            baseViewHolder.setBackgroundRes(R.id.btn, R.drawable.btn_refresh_recommend_bg);
            baseViewHolder.setTextColor(R.id.btn, 0xff2d90ff);
            baseViewHolder.setText(R.id.btn, "去完成");
        }
        if (status == 1) {
            baseViewHolder.setBackgroundRes(R.id.btn, R.drawable.btn_receive_bg);
            baseViewHolder.setTextColor(R.id.btn, 0xffffffff);
            baseViewHolder.setText(R.id.btn, "领取");
        }
        if (status == 2) {
            baseViewHolder.setBackgroundRes(R.id.btn, R.drawable.btn_had_receive_bg);
            baseViewHolder.setTextColor(R.id.btn, 0xffffffff);
            baseViewHolder.setText(R.id.btn, "已领取");
        }
        // Registers the button with the base adapter's child click handling, so the owner can
        // react to taps on it by view id.
        baseViewHolder.addOnClickListener(R.id.btn);
    }
}
