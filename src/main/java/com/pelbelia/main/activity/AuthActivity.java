/*
 * Shows the signed-in user's two verification statuses and routes to the user or anchor
 * verification screens. main() wires both buttons and requests the statuses once. A successful
 * reply with at least one info entry stores the user status in mUserStatus and sets each status
 * image to the verified or unverified drawable, where 1 means verified. onClick reads the stored
 * status, so the anchor screen opens only after that reply has arrived with user status 1.
 * onDestroy cancels the request under the "getAuthStatus" tag.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 我的认证
 */

public class AuthActivity extends AbsActivity implements View.OnClickListener {

    private ImageView mImgUserStatus;
    private ImageView mImgAnchorStatus;
    /**
     * User verification status from the reply; it stays 0 until the reply arrives, so taps on the
     * anchor button before then show the toast.
     */
    private int mUserStatus;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, AuthActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.auth_my_auth));
        mImgUserStatus = findViewById(R.id.img_user_status);
        mImgAnchorStatus = findViewById(R.id.img_anchor_status);
        findViewById(R.id.btn_auth_user).setOnClickListener(this);
        findViewById(R.id.btn_auth_anchor).setOnClickListener(this);
        MainHttpUtil.getAuthStatus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length > 0) {
                        JSONObject obj = JSON.parseObject(info[0]);
                        int userAuthStatus = obj.getInteger("user_auth_status");
                        int authorAuthStatus = obj.getInteger("author_auth_status");
                        mUserStatus = userAuthStatus;
                        // The image fields are checked before use because this callback writes to
                        // the views when the reply arrives.
                        if (mImgUserStatus != null) {
                            mImgUserStatus.setImageResource(userAuthStatus == 1 ? R.mipmap.yirenzheng : R.mipmap.weirenzheng);
                        }
                        if (mImgAnchorStatus != null) {
                            mImgAnchorStatus.setImageResource(authorAuthStatus == 1 ? R.mipmap.yirenzheng : R.mipmap.weirenzheng);
                        }
                    }
                }
            }
        });

        // Users whose sex is 1 never see the anchor button, so for them only the user path in
        // onClick is reachable.
        if (CommonAppConfig.getInstance().getUserBean().getSex() == 1) {
            findViewById(R.id.btn_auth_anchor).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainHttpUtil.cancel("getAuthStatus");
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil.canClick() rejects are ignored before any screen is opened.
        if (!ClickUtil.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_auth_user) {
            UserAuthActivity.forward(mContext);
        } else if (id == R.id.btn_auth_anchor) {
            // Anchor verification needs user status exactly 1; any other value, including the
            // initial 0, shows a toast and stays on this screen.
            if(mUserStatus!=1){
                ToastUtil.show(R.string.auth_no);
                return;
            }
            AnchorAuthActivity.forward(mContext);
        }
    }


}
