/*
 * Outer envelope of every API reply: HttpCallback treats only ret 200 as good and then reads the
 * nested Data.
 */
package com.pelbelia.common.http;

public class JsonBean {

    private int ret;
    private String msg;
    private Data data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
