/*
 * Public id and content strings with read-only getters.
 */
package com.pelbelia.common.bean;

/**
 * 打招呼内容
 */
public class HelloWordsBean {

    public String id;
    public String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
