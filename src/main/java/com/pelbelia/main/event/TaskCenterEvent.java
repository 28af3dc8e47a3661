/*
 * Holds the task type chosen in the task center and maps it to a main tab index: PRIVATE_MSG gives
 * 2, and every other type gives 0.
 */
package com.pelbelia.main.event;

/**
 * 任务中心 "去完成": names the main tab where the task is done
 */
public class TaskCenterEvent {

    public enum TaskType {
        VIDEO_CALL, OPEN_LIVE, PRIVATE_MSG, LIKE_DYNAMIC, VOICE_CALL
    }

    private final TaskType mType;

    public TaskCenterEvent(TaskType type) {
        mType = type;
    }

    public TaskType getType() {
        return mType;
    }

    /**
     * 私信任务去消息页, 其他去首页
     */
    public int getTab() {
        return mType == TaskType.PRIVATE_MSG ? 2 : 0;
    }
}
