/*
 * Describes the task reward page as the user's balance plus a list of groups, each with a title, a
 * description and its rewards. Fields are private and set by Gson by name, so renaming one breaks
 * parsing of that key. A key missing from the response leaves its field null.
 */
package com.pelbelia.main.bean;

import java.util.List;

/**
 * 任务奖励页的数据 (Gson, 字段名即接口的键): 余额和分组的奖励
 */
public class TaskRewardBean {

    private String userBalance;
    private List<TaskGroup> taskLists;

    public String getUserBalance() {
        return userBalance;
    }

    public List<TaskGroup> getTaskLists() {
        return taskLists;
    }

    public static class TaskGroup {

        private String title;
        private String description;
        private List<TaskReward> rewards;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public List<TaskReward> getRewards() {
            return rewards;
        }
    }

    /**
     * status: 0 未完成, 1 可领取, 2 已领取
     */
    public static class TaskReward {

        private int taskId;
        private String reward;
        private String description;
        private int status;

        public int getTaskId() {
            return taskId;
        }

        public String getReward() {
            return reward;
        }

        public String getDescription() {
            return description;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter in this class, so status can change in place while every other field
         * changes only through parsing.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
