/*
 * Loads the user's verification status when the screen opens and shapes the form from it: it sets
 * the title, locks fields, sets the submit button's text or visibility, and prefills the stored
 * details. A tap on submit passes through a click gate and then checks the entered values. Only
 * name, mobile and WeChat number are sent to setUserAuth. When the server returns code 0, the
 * screen moves on to AnchorAuthActivity and closes. On destroy, the status request is cancelled by
 * its name.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

public class UserAuthActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Uses a plain Intent with no extras, because every value the screen shows comes from the
     * status request made in main().
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, UserAuthActivity.class));
    }

    private View mTips;
    private EditText mEditRealName;
    private EditText mEditCardNo;
    private EditText mEditMobile;
    private EditText mEditWxNo;//微信号
    private TextView mBtnSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_auth;
    }

    @Override
    protected void main() {
        mTips = findViewById(R.id.tips);
        mEditRealName = findViewById(R.id.edit_real_name);
        mEditCardNo = findViewById(R.id.edit_card_no);
        mEditMobile = findViewById(R.id.edit_mobile);
        mEditWxNo = findViewById(R.id.edit_wx_no);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        // Only a response with code 0 and at least one info entry changes the form; any other
        // response leaves the views as the layout defines them.
        MainHttpUtil.getAuthStatus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    // getIntValue yields 0 when the key is absent, so a missing status is handled
                    // like status 0: fields locked and the button disabled.
                    int status = obj.getIntValue("user_auth_status");
                    setTitle(WordUtil.getString(status == 1 ? R.string.title_011 : R.string.title_001));
                    // WeChat number is never locked here, so it stays editable whatever the
                    // status.
                    if (status == 1 || status == 0) {
                        if (mEditRealName != null) {
                            mEditRealName.setEnabled(false);
                        }
                        if (mEditCardNo != null) {
                            mEditCardNo.setEnabled(false);
                        }
                        if (mEditMobile != null) {
                            mEditMobile.setEnabled(false);
                        }
                    }
                    // Status 1 hides the button and 0 disables it. Status 2 only changes the text,
                    // so the user can still resubmit. Any other value, for example 3, gets the
                    // title_010 text.
                    if (mBtnSubmit != null) {
                        if (status == 1) {
                            mBtnSubmit.setVisibility(View.GONE);
                        } else if (status == 0) {
                            mBtnSubmit.setEnabled(false);
                            mBtnSubmit.setText(R.string.video_status_verify);
                        } else if (status == 2) {
                            mBtnSubmit.setText(R.string.check_fail);
                        } else {
                            mBtnSubmit.setText(R.string.title_010);
                        }
                    }
                    if (mTips != null && status != 1) {
                        mTips.setVisibility(View.VISIBLE);
                    }

                    // Entries are scanned in order and the first one whose auth_type is user_auth
                    // fills the fields. Later matches and other types are ignored, and the WeChat
                    // field is not prefilled.
                    JSONArray array = obj.getJSONArray("auth_info");
                    for (int i = 0; i < array.size(); i++) {
                        obj = array.getJSONObject(i);
                        if ("user_auth".equals(obj.getString("auth_type"))) {
                            if (mEditRealName != null) {
                                mEditRealName.setText(obj.getString("name"));
                            }
                            if (mEditCardNo != null) {
                                mEditCardNo.setText(obj.getString("cardno"));
                            }
                            if (mEditMobile != null) {
                                mEditMobile.setText(obj.getString("mobile"));
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainHttpUtil.cancel("getAuthStatus");
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickUtil.canClick are dropped before the view id is checked.
        if (!ClickUtil.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        // Fields are checked in the order name, WeChat number, mobile, and the first empty one
        // stops the submit with a toast. Text made of spaces is not empty, so it passes. Card
        // number is not read or sent.
        String name = mEditRealName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.name_no);
            return;
        }
        String wxNo = mEditWxNo.getText().toString();
        if (TextUtils.isEmpty(wxNo)) {
            ToastUtil.show("微信号不能为空");
            return;
        }
        String mobile = mEditMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(R.string.mobile_no);
            return;
        }
        MainHttpUtil.setUserAuth(name, mobile, wxNo, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Finishing after the forward keeps Back from returning to this form. The
                    // server message is shown whatever code comes back.
                    AnchorAuthActivity.forward(mContext);
                    finish();
                }
                ToastUtil.show(msg);
            }
        });
    }
}
