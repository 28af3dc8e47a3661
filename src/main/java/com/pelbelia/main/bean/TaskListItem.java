/*
 * Models the rows of a flat task reward list as four subclasses. Each reports a fixed type code,
 * so a multi-type list can pick a layout per row. Header and description rows carry text, task
 * rows carry one TaskReward, and footer rows carry nothing.
 */
package com.pelbelia.main.bean;

/**
 * 任务奖励列表的一行: 1 标题, 2 任务, 3 说明, 4 分组结尾
 */
public abstract class TaskListItem {

    /**
     * Each subclass returns a constant, so a new row kind needs a code other than 1 to 4.
     */
    public abstract int getItemType();

    public static class HeaderItem extends TaskListItem {

        private final String mTitle;

        public HeaderItem(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }

    public static class TaskItem extends TaskListItem {

        /**
         * Holds the reward object itself, so a status change made through it shows in this row
         * too.
         */
        private final TaskRewardBean.TaskReward mTaskReward;

        public TaskItem(TaskRewardBean.TaskReward taskReward) {
            mTaskReward = taskReward;
        }

        public TaskRewardBean.TaskReward getTaskReward() {
            return mTaskReward;
        }

        @Override
        public int getItemType() {
            return 2;
        }
    }

    public static class DescriptionItem extends TaskListItem {

        private final String mDescription;

        public DescriptionItem(String description) {
            mDescription = description;
        }

        public String getDescription() {
            return mDescription;
        }

        @Override
        public int getItemType() {
            return 3;
        }
    }

    /**
     * Ends a group and carries no data.
     */
    public static class FooterItem extends TaskListItem {

        @Override
        public int getItemType() {
            return 4;
        }
    }
}
