package com.pelbelia.main.bean;

/**
 * 任务中心的一项每日任务: id 为任务名 (daily_signin, video_call...), done 0 去完成, 1 已完成可领取, 2 已领取
 */
public class TaskCenterBean {

    public String id;
    public String name;
    public String reward;
    public int done;

    /**
     * No-argument constructor for parsers that fill the public fields.
     */
    public TaskCenterBean() {
    }

    /**
     * Leaves name and reward null.
     */
    public TaskCenterBean(String id, int done) {
        this.id = id;
        this.done = done;
    }

    public String getId() {
        return id;
    }

    public int getDone() {
        return done;
    }
}
