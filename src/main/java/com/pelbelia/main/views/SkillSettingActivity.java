/*
 * Shows the host's settings screen: three hide switches, a video switch and the per-minute video
 * price. main() requests base info, and mCallback stores the returned UserBean and runs initView,
 * which finds the views, attaches listeners and sets each switch from the bean. A switch tap sends
 * that setting to the server, and a reply code of 0 fetches base info again, so initView runs once
 * more with fresh data. The price row opens SetUserInfoFragment, and the value entered there comes
 * back through onConfirm.
 */
package com.pelbelia.main.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.dialog.SetUserInfoFragment;
import com.pelbelia.main.http.MainHttpUtil;

public class SkillSettingActivity extends AbsActivity implements View.OnClickListener, SetUserInfoFragment.ActionListener {

    private Switch mStHide;
    private Switch mStHideGift;
    private Switch mStHideNearby;
    private Switch mStVideo;

    private TextView mSkillName;
    private TextView mSkillScore;
    private TextView mSkillRate;
    private TextView mSkillCost;

    private View mSkillView;
    private View mCostSettingView;
    private UserBean userBean;
    private String mPrice;
    private int mSkillId;
    public static int REQUEST_SET_PRICE = 208;
    public static int REQUEST_ADD_SKLL = 210;

    private CommonCallback<Object[]> mCallback = new CommonCallback<Object[]>() {
        @Override
        public void callback(Object[] bean) {
            // A null result leaves the screen as it is. Otherwise bean[0] must be a UserBean, and
            // initView runs in full again, finding the views anew and replacing every listener.
            if (bean != null) {
                userBean = (UserBean) bean[0];
                initView();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_skill_setting;
    }

    @Override
    protected void main() {
        // No view is found or bound until this request answers through mCallback.
        MainHttpUtil.getBaseInfo(mCallback);
        getSkillInfo();
    }

    private void getSkillInfo() {
    }

    private void initView() {
        setTitle("主播设置");
        mSkillView = findViewById(R.id.skill_setting_layout);
        mSkillName = findViewById(R.id.skill_setting_name);
        mSkillScore = findViewById(R.id.skill_setting_rate);
        mSkillRate = findViewById(R.id.skill_setting_success);
        mSkillCost = findViewById(R.id.skill_setting_cost);
        mCostSettingView = findViewById(R.id.skill_setting_cost_setting);
        mStHide = findViewById(R.id.st_hide_switch);
        mStHideGift = findViewById(R.id.st_hide_gift_switch);
        mStHideNearby = findViewById(R.id.st_hide_nearby_switch);
        mStVideo = findViewById(R.id.st_video_switch);

        //隐藏状态
        mStHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only while the user is touching the switch. The setChecked
                // calls in the notify methods therefore move the switch without sending a request
                // back to the server.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        setOrderSwitch("1");
                    } else {
                        setOrderSwitch("0");
                    }
                }
            }
        });
        //隐藏礼物
        mStHideGift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        setGiftHiddenSwitch("1");
                    } else {
                        setGiftHiddenSwitch("0");
                    }
                }
            }
        });
        //隐藏附近人
        mStHideNearby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        setNearbyHiddenSwitch("1");
                    } else {
                        setNearbyHiddenSwitch("0");
                    }
                }
            }
        });
        //视频开关
        mStVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        // The mapping is inverted: checked sends 0 and unchecked sends 1, which
                        // matches notifyVideoStatus, where "0" means checked.
                        setVideoSwitch(0);
                    } else {
                        setVideoSwitch(1);
                    }
                }
            }
        });
        mCostSettingView.setOnClickListener(this);


        // Concatenation turns null into "null", which is not empty, so the "0" fallbacks below
        // apply only when a getter returns an empty string. The notify methods ignore any value
        // other than "1" or "0" and leave that switch where it was.
        String hideStatus = "" + userBean.getHideCallCount();
        String hideGiftStatus = "" + userBean.getShow_gift_switch();
        String hideNearbyStatus = "" + userBean.getShow_city_switch();
        String videoStatus = "" + userBean.getIsdisturb();

        if (TextUtils.isEmpty(hideStatus)) hideStatus = "0";
        if (TextUtils.isEmpty(hideGiftStatus)) hideGiftStatus = "0";
        if (TextUtils.isEmpty(hideNearbyStatus)) hideNearbyStatus = "0";
        notifyHideStatus(hideStatus);
        notifyHideGiftStatus(hideGiftStatus);
        notifyHideNearbyStatus(hideNearbyStatus);
        // The video value has no fallback: anything but "0", "null" included, unchecks the switch.
        notifyVideoStatus(videoStatus);
        mSkillScore.setText("评分：" + userBean.getAnchorScore());
        mSkillRate.setText("接单数：" + userBean.getAnswerRate());
        // The price comes from the app-wide user bean, not from the userBean fetched here.
        mSkillCost.setText(CommonAppConfig.getInstance().getUserBean().getVideoPrice() + "金币/分钟");
    }

    //隐藏
    private void setOrderSwitch(final String status) {
        // Unlike the gift and nearby setters, nothing is updated locally. The switch shows the
        // server's value only after the refetched base info rebuilds the view, and a nonzero code
        // leaves it where the user put it.
        MainHttpUtil.setHideCallCount(Integer.parseInt(status), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    MainHttpUtil.getBaseInfo(mCallback);
                }
            }
        });
    }

    //隐藏礼物
    private void setGiftHiddenSwitch(final String status) {
        MainHttpUtil.setShowGiftSwitch(Integer.parseInt(status), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // The switch is set at once from the sent value, and the refetch that follows
                    // brings the rest of the screen up to date.
                    notifyHideGiftStatus(status);
                    MainHttpUtil.getBaseInfo(mCallback);
                }
            }
        });
    }

    //隐藏附近人
    private void setNearbyHiddenSwitch(final String status) {
        MainHttpUtil.setShowCitySwitch(Integer.parseInt(status), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    notifyHideNearbyStatus(status);
                    MainHttpUtil.getBaseInfo(mCallback);
                }
            }
        });
    }
    //视频开关
    private void setVideoSwitch(final Integer status) {
        // Status 1 is sent as true and 0 as false, so turning the switch off sends true.
        MainHttpUtil.setVideoSwitch(status == 1 ? true : false, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    MainHttpUtil.getBaseInfo(mCallback);
                }
                // These lines run for every response code. A refused change puts the switch back
                // to the state it had before the tap.
                ToastUtil.show(msg);
                notifyVideoStatus(String.valueOf(code == 0 ? status : 1 - status));
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == mCostSettingView) {
            SetUserInfoFragment fragment = new SetUserInfoFragment();
            Bundle bundle = new Bundle();
            // Type 7 and the current video price prefill the dialog, and the confirmed value
            // arrives in onConfirm.
            bundle.putInt("type", 7);
            bundle.putString("content", CommonAppConfig.getInstance().getUserBean().getVideoPrice());
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "SetUserInfoFragment");
            fragment.setActionListener(this);
        }
    }

    private void notifyHideStatus(String status) {
        if (status.equals("1")) {
            mStHide.setChecked(true);
        } else if (status.equals("0")) {
            mStHide.setChecked(false);
        }
    }

    private void notifyHideGiftStatus(String status) {
        if (status.equals("1")) {
            mStHideGift.setChecked(true);
        } else if (status.equals("0")) {
            mStHideGift.setChecked(false);
        }
    }

    private void notifyHideNearbyStatus(String status) {
        if (status.equals("1")) {
            mStHideNearby.setChecked(true);
        } else if (status.equals("0")) {
            mStHideNearby.setChecked(false);
        }
    }

    private void notifyVideoStatus(String status) {
        // For example, an isdisturb value of 0 gives "0" and a checked switch, while 1 gives "1"
        // and an unchecked one.
        if (status.equals("0")) {
            mStVideo.setChecked(true);
        } else {
            mStVideo.setChecked(false);
        }
    }

    @Override
    public void onConfirm(final String content, int type) {
        // The type argument is not used, and content is sent as entered. On code 0 the price is
        // stored in CommonAppConfig and shown with the per-minute suffix, and the server's message
        // is shown as a toast for every code.
        MainHttpUtil.setVideoPrice(content, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    CommonAppConfig.getInstance().setPriceVideo(content);
                    mSkillCost.setText(content + "金币/分钟");
                }
                ToastUtil.show(msg);
            }
        });
    }
}
