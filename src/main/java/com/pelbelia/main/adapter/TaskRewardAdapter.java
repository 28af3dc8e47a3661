/*
 * Renders a mixed task list of header, description, task and footer rows from TaskListItem
 * entries. Each item's getItemType value picks the row type: 1 is a header, 3 a description, 4 a
 * footer, and 2 or any other value a task row. Binding casts each item to the matching
 * TaskListItem subclass, so an item's type must agree with its class. Task rows show a reward's
 * description and reward text and style the action button from its status. Button taps for
 * statuses 0 and 1 are reported to the registered OnItemClickListener with the reward and its
 * position.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.main.R;
import com.pelbelia.main.bean.TaskListItem;
import com.pelbelia.main.bean.TaskRewardBean;

import java.util.ArrayList;
import java.util.List;

public class TaskRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate every row layout.
     */
    private Context mContext;
    /**
     * Owned by the adapter; setData copies entries into it rather than keeping the caller's list.
     */
    private List<TaskListItem> mList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Called from a task row's button with the bound reward and the position the row had when it
     * was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(TaskRewardBean.TaskReward taskReward, int position);
    }

    public TaskRewardAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * A null list is ignored and the current rows stay. An empty list clears every row, and any
     * other list replaces the contents and redraws the whole list.
     */
    public void setData(List<TaskListItem> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The int stored on the item becomes the RecyclerView view type, so the same value drives
        // both onCreateViewHolder and onBindViewHolder.
        return mList.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1: // HEADER
                view = LayoutInflater.from(mContext).inflate(R.layout.item_task_header, parent, false);
                return new HeaderViewHolder(view);
            case 3: // DESCRIPTION
                view = LayoutInflater.from(mContext).inflate(R.layout.item_task_description, parent, false);
                return new DescriptionViewHolder(view);
            case 4: // FOOTER
                view = LayoutInflater.from(mContext).inflate(R.layout.item_task_footer, parent, false);
                // The footer has no fields to fill, so an anonymous holder just wraps the inflated
                // view and is never bound.
                return new RecyclerView.ViewHolder(view) {};
            // Type 2 and any type not listed above both get a task row.
            default: // TASK_ITEM
                view = LayoutInflater.from(mContext).inflate(R.layout.item_task_reward, parent, false);
                return new TaskViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskListItem item = mList.get(position);
        // Switches on the holder's type, which equals the item type returned by getItemViewType.
        // Type 4 has no case, so footers stay as inflated.
        switch (holder.getItemViewType()) {
            case 1: // HEADER
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                // This cast assumes every item of type 1 is a HeaderItem.
                TaskListItem.HeaderItem headerItem = (TaskListItem.HeaderItem) item;
                headerHolder.tvHeaderTitle.setText(headerItem.getTitle());
                break;
            case 3: // DESCRIPTION
                DescriptionViewHolder descriptionHolder = (DescriptionViewHolder) holder;
                // This cast assumes every item of type 3 is a DescriptionItem.
                TaskListItem.DescriptionItem descriptionItem = (TaskListItem.DescriptionItem) item;
                descriptionHolder.tvDescription.setText(descriptionItem.getDescription());
                break;
            case 2: // TASK_ITEM
                TaskViewHolder taskHolder = (TaskViewHolder) holder;
                // This cast assumes every item of type 2 is a TaskItem.
                TaskListItem.TaskItem taskItem = (TaskListItem.TaskItem) item;
                TaskRewardBean.TaskReward taskReward = taskItem.getTaskReward();

                taskHolder.tvDescription.setText(taskReward.getDescription());
                taskHolder.tvReward.setText(taskReward.getReward());

                // 如果下一个是footer，隐藏分隔线
                if (position + 1 >= mList.size() || mList.get(position + 1).getItemType() == 4) {
                    // For items [header, task, task, footer], the task at position 1 keeps its
                    // divider, while the task at position 2 hides it because position 3 is a
                    // footer. A task in the last position also hides its divider.
                    taskHolder.divider.setVisibility(View.GONE);
                } else {
                    taskHolder.divider.setVisibility(View.VISIBLE);
                }

                // Handle status
                switch (taskReward.getStatus()) {
                    case 0: // Uncompleted
                        // Status 0 leaves the button enabled, and the listener below reports taps
                        // for it.
                        taskHolder.btnAction.setText("去完成");
                        taskHolder.btnAction.setEnabled(true);
                        taskHolder.btnAction.setTextColor(Color.parseColor("#FF8E76FF"));
                        taskHolder.btnAction.setBackgroundResource(R.drawable.bg_task_white_round);
                        break;
                    case 1: // Completed, not claimed
                        // Status 1 is also enabled and reported on tap.
                        taskHolder.btnAction.setText("领取");
                        taskHolder.btnAction.setEnabled(true);
                        taskHolder.btnAction.setTextColor(Color.parseColor("#FFFFFF"));
                        taskHolder.btnAction.setBackgroundResource(R.drawable.bg_blue_round);

                        break;
                    case 2: // Claimed
                        taskHolder.btnAction.setText("已领取");
                        // Status 2 disables the button, and the listener below also excludes it,
                        // so a claimed reward does not reach the callback.
                        taskHolder.btnAction.setEnabled(false);
                        taskHolder.btnAction.setTextColor(Color.parseColor("#FFFFFF"));
                        taskHolder.btnAction.setBackgroundResource(R.drawable.bg_gray_round);

                        break;
                }

                // Each bind sets a new listener, replacing the old one, so a recycled holder does
                // not fire for a previous row's reward. The status is read again at tap time, so
                // later changes to the same TaskReward object are taken into account.
                taskHolder.btnAction.setOnClickListener(v -> {
                    if (mOnItemClickListener != null &&
                        (taskReward.getStatus() == 0 || taskReward.getStatus() == 1)) {
                        // position is the value captured when this row was bound.
                        mOnItemClickListener.onItemClick(taskReward, position);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts every item, including header, description and footer rows.
        return mList.size();
    }

    /**
     * Caches the header title view so binding only sets its text.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHeaderTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeaderTitle = itemView.findViewById(R.id.tv_header_title);
        }
    }

    /**
     * Caches the description text view, found by the tv_description id.
     */
    public static class DescriptionViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDescription;

        public DescriptionViewHolder(View itemView) {
            super(itemView);
            tvDescription = itemView.findViewById(R.id.tv_description);
        }
    }

    /**
     * Caches the task row's child views once, so binding only sets their content.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvDescription;
        public TextView tvReward;
        public Button btnAction;
        public View divider;

        public TaskViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvReward = itemView.findViewById(R.id.tv_reward);
            btnAction = itemView.findViewById(R.id.btn_action);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
