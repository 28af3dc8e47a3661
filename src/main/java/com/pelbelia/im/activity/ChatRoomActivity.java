package com.pelbelia.im.activity;

import android.content.Context;
import android.content.Intent;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.im.R;

/**
 * 私信聊天页面
 */
public class ChatRoomActivity extends AbsActivity {

    //客服签名
    public static String kefuSign;

    public static void forward(Context context, UserBean userBean, boolean following, boolean blacking, boolean auth, boolean disturb) {
        forward(context, userBean, following, blacking, auth, disturb, false);
    }

    /**
     * 打开聊天并发送打招呼内容
     */
    public static void forward(Context context, UserBean userBean, boolean following, boolean blacking, boolean auth, String dashanContent) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("userBean", userBean);
        intent.putExtra("following", following);
        intent.putExtra("blacking", blacking);
        intent.putExtra("auth", auth);
        intent.putExtra("dashanContent", dashanContent);
        context.startActivity(intent);
    }

    public static void forward(Context context, UserBean userBean, boolean following, boolean blacking, boolean auth, boolean disturb, boolean isCustomService) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("userBean", userBean);
        intent.putExtra("following", following);
        intent.putExtra("blacking", blacking);
        intent.putExtra("auth", auth);
        intent.putExtra("disturb", disturb);
        intent.putExtra("isCustomService", isCustomService);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_room;
    }
}
