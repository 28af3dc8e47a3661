/*
 * Renders call records in a refreshable list: each row shows avatar, nickname, start time, call
 * type with duration or a missed label, and a gold-coin amount labelled as spend or income. Vh
 * fills a row and stores its position as the view tag; the shared click listener reads that tag
 * back, looks up the bean and forwards it to the item click listener held by RefreshAdapter.
 * convertSeconds turns a duration in seconds into the day, hour, minute and second text appended
 * to the call type.
 */
package com.pelbelia.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.im.R;
import com.pelbelia.im.bean.CallRecordBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * 通话记录
 */
public class CallRecordAdapter extends RefreshAdapter<CallRecordBean> {

    public CallRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        return new Vh(mInflater.inflate(R.layout.item_call_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {
        private final TextView mTime;
        private final TextView mNick;
        private final TextView mCallType;
        private final TextView mDiamon;
        private final ImageView reject;
        private final ImageView hangUp;
        private final ImageView status2;
        private final RoundedImageView avatar;


        public Vh(@NonNull View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.time);
            mNick = itemView.findViewById(R.id.nick);
            mCallType = itemView.findViewById(R.id.call_type);
            mDiamon = itemView.findViewById(R.id.diamon);
            reject = itemView.findViewById(R.id.reject);
            hangUp = itemView.findViewById(R.id.hang_up);
            status2 = itemView.findViewById(R.id.status2);
            avatar = itemView.findViewById(R.id.avatar);
            // All rows share one listener, which depends on the position tag set in setData.
            itemView.setOnClickListener(mOnClickListener);
        }

        // 设置页面数据
        void setData(CallRecordBean bean, int position) {
            // The tag is rewritten on every bind, so a recycled row reports its new position.
            itemView.setTag(position);

            ImgLoader.display(mContext, bean.getAvatar(), avatar); // 头像

            mNick.setText(bean.getNickname()); // 昵称
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 时间格式化
            // starttime is in seconds, so it is scaled to milliseconds for Date (e.g. 90 becomes
            // 90000) and formatted in the device's default time zone.
            String time = sdf.format(new Date(bean.getStarttime() * 1000L)); // 开始时间
            mTime.setText(time);

            // 视频通话还是语音通话
            mCallType.setText(bean.getType()==1?"视频通话":"语音通话");
            // A total of exactly 0.0 counts as an unanswered call: the label turns red, the reject
            // icon shows and the hang-up icon hides; any other total is treated as a connected
            // call.
            if (bean.getTotal() == 0.0){ // 未接通
                mCallType.setTextColor(0xFFFF4543);
                mCallType.setText("未接通");
                reject.setVisibility(View.VISIBLE);
                hangUp.setVisibility(View.GONE);
                status2.setImageResource(R.mipmap.icon_no_call);
            }else { // 计算通话时长
                // Duration is endtime minus starttime in seconds; e.g. 100 to 3825 gives 3725,
                // shown as 1时2分5秒 after the call type.
                long duration = bean.getEndtime() - bean.getStarttime(); // 计算时长
                mCallType.setText(bean.getType()==1?"视频通话"+convertSeconds(duration):"语音通话"+convertSeconds(duration));
                mCallType.setTextColor(0xFF333333);
                reject.setVisibility(View.GONE);
                hangUp.setVisibility(View.VISIBLE);
                status2.setImageResource(R.mipmap.icon_had_call);
            }

            // 计算支出还是收益
            mDiamon.setText(Objects.equals(bean.getSex(), "2") ? ("支出" + bean.getTotal() + "金币") : ("收益" + bean.getTotal() + "金币"));

        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag stays null until the row has been bound, so such taps are ignored.
            Object obj = v.getTag();
            if (obj != null) {
                int position = (int) obj;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        }
    };

    /**
     * 通话时长格式化
     */
    public static String convertSeconds(long totalSeconds) {
        // Each unit is taken from what the larger units leave; e.g. 90061 gives 1 day, the
        // remaining 3661 gives 1 hour, and the last 61 gives 1 minute and 1 second.
        long days = totalSeconds / 86400; // 1天 = 24小时 = 1440分钟 = 86400 秒
        long hours = (totalSeconds % 86400) / 3600; // 计算剩余的小时
        long minutes = (totalSeconds % 3600) / 60;  // 计算剩余的分钟
        long seconds = totalSeconds % 60;  // 计算剩余的秒数
        // Leading zero units are dropped, but minutes always appear: 45 returns 0分45秒 and 125
        // returns 2分5秒.
        if (days > 0) {
            return String.format("%d天%d时%d分%d秒", days, hours, minutes, seconds);
        } else if (hours > 0) {
            return String.format("%d时%d分%d秒", hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format("%d分%d秒", minutes, seconds);
        } else {
            return String.format("0分%d秒", seconds);
        }
    }

}
