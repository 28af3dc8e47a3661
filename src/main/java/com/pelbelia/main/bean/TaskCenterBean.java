package com.pelbelia.main.bean;

/**
 * 任务中心的一项任务: id 为任务名 (daily_signin, video_call...), done 1 为已完成
 */
public class TaskCenterBean {

    public String id;
    public int done;

    public TaskCenterBean() {
    }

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
