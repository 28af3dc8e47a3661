// Part of the small working replacement of the app's API server: the data part of an answer, {"code","msg","info":[...]}.
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Reply {

    public final int code;
    public final String msg;
    public final List<Object> info;

    private Reply(int code, String msg, List<?> info) {
        this.code = code;
        this.msg = msg == null ? "" : msg;
        this.info = new ArrayList<>(info);
    }

    public static Reply ok(String msg, Object... info) {
        return new Reply(0, msg, Arrays.asList(info));
    }

    public static Reply ok(String msg, List<?> info) {
        return new Reply(0, msg, info);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg, new ArrayList<>());
    }

    /** Same code and msg with these info elements (a failure that still carries info). */
    public Reply with(Object... info) {
        return new Reply(code, msg, Arrays.asList(info));
    }

    /** An exception that answers this reply when a handler throws it: {@code throw Reply.fail(1, "...").error();} */
    public Failure error() {
        return new Failure(this);
    }

    JSONObject toJson() {
        JSONObject data = new JSONObject(true);
        data.put("code", code);
        data.put("msg", msg);
        data.put("info", info);
        return data;
    }

    public static class Failure extends RuntimeException {

        public final Reply reply;

        public Failure(Reply reply) {
            super(reply.msg);
            this.reply = reply;
        }
    }
}
