/*
 * Shows the invite-friends screen: it fetches the current user's referral summary from
 * getMyShareInfo and fills in the totals, the friend income and charge rules, the first-prize
 * text, and up to ten weekly and ten monthly rank rewards. Tapping the invited list, the reward
 * details or the rules text opens those screens. The share button asks for storage permissions
 * with request code 0. onRequestPermissionsResult then opens InviteShareDialogFragment with the
 * share URL saved from the earlier network reply. main must run first, because loadData and every
 * click handler use the views it looks up.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.InviteCashAllActivity;
import com.pelbelia.main.activity.MyInviteUserActivity;
import com.pelbelia.main.bean.YaoQingBean;
import com.pelbelia.main.dialog.InviteShareDialogFragment;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Values from the last successful share-info reply are kept in fields so that the permission
 * callback, which runs later, can still read shareUrl.
 */
public class InviteActivity2 extends AbsActivity {

    private Button mConfirmButton;
    private TextView mRule;
    private LinearLayout mTvInvited; //邀请列表
    private LinearLayout invitation_jl_mx; //奖励明细
    private TextView mTotalNumber; //入驻人数
    private TextView mTotalEarned; //总收益
    private TextView mListInvited;
    /**
     * tv_d1 to tv_d10 show the weekly rank rewards by position, first place first; tv_y1 to tv_y10
     * do the same for the monthly list.
     */
    private TextView tv_d1;
    private TextView tv_d2;
    private TextView tv_d3;
    private TextView tv_d4;
    private TextView tv_d5;
    private TextView tv_d6;
    private TextView tv_d7;
    private TextView tv_d8;
    private TextView tv_d9;
    private TextView tv_d10;
    private TextView tv_y1;
    private TextView tv_y2;
    private TextView tv_y3;
    private TextView tv_y4;
    private TextView tv_y5;
    private TextView tv_y6;
    private TextView tv_y7;
    private TextView tv_y8;
    private TextView tv_y9;
    private TextView tv_y10;
    /**
     * tv_mcsy, tv_mccz and tv_scjl show the friend income rule, the friend charge rule and the
     * first agent prize text from the same reply.
     */
    private TextView tv_mcsy;
    private TextView tv_mccz;
    private TextView tv_scjl;



    private List<String> mStr = new ArrayList<>();

    /**
     * Starts this screen with no extras, so all of its content comes from the network request in
     * loadData.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, InviteActivity2.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void main() {
        setTitle("邀请好友");

        // Every view must be found here before loadData runs, because the reply handler and the
        // button listener write to these fields.
        mTotalEarned = findViewById(R.id.invitation_total_earned);
        tv_scjl = findViewById(R.id.tv_scjl);
        tv_d1 = findViewById(R.id.tv_d1);
        tv_d2 = findViewById(R.id.tv_d2);
        tv_d3 = findViewById(R.id.tv_d3);
        tv_d4 = findViewById(R.id.tv_d4);
        tv_d5 = findViewById(R.id.tv_d5);
        tv_d6 = findViewById(R.id.tv_d6);
        tv_d7 = findViewById(R.id.tv_d7);
        tv_d8 = findViewById(R.id.tv_d8);
        tv_d9 = findViewById(R.id.tv_d9);
        tv_d10 = findViewById(R.id.tv_d10);

        tv_y1 = findViewById(R.id.tv_y1);
        tv_y2 = findViewById(R.id.tv_y2);
        tv_y3 = findViewById(R.id.tv_y3);
        tv_y4 = findViewById(R.id.tv_y4);
        tv_y5 = findViewById(R.id.tv_y5);
        tv_y6 = findViewById(R.id.tv_y6);
        tv_y7 = findViewById(R.id.tv_y7);
        tv_y8 = findViewById(R.id.tv_y8);
        tv_y9 = findViewById(R.id.tv_y9);
        tv_y10 = findViewById(R.id.tv_y10);
        tv_mccz = findViewById(R.id.tv_mccz);
        tv_mcsy = findViewById(R.id.tv_mcsy);
        mTotalNumber = findViewById(R.id.invitation_total_number);
        invitation_jl_mx = findViewById(R.id.invitation_jl_mx); //奖励明细
        mConfirmButton = findViewById(R.id.invitation_confirm);
        mRule = findViewById(R.id.invitation_tv_rule); //邀请规则
        mTvInvited = findViewById(R.id.invitation_tv_invited); //我邀请的人
        mListInvited = findViewById(R.id.invitaion_tv_list);
        mTv_wechat = findViewById(R.id.tv_wechat);



        mTvInvited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInviteUserActivity.forward(mContext);
            }
        });

        invitation_jl_mx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteCashAllActivity.forward(mContext);
            }
        });

        mRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteActivity3.forward(mContext);
            }
        });

        // Called last so that the views and click targets are all bound before the request starts
        // and the share button listener is set up.
        loadData();
    }


    /**
     * Set from each successful reply; mInviteCode and shareUrl stay null until then, and shareUrl
     * decides whether the share dialog can open.
     */
    private String mInviteCode;
    private String shareUrl;

    private String bonusAgentRule;

    private String mImageUrl;

    /**
     * Starts the asynchronous share-info request and then wires the share button, so the button is
     * already live before the reply arrives and a tap can come first.
     */
    private void loadData() {
        bonusAgentRule = CommonAppConfig.getInstance().getConfig().getBonus_agent_rule();

        MainHttpUtil.getMyShareInfo(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 updates the screen; any other code leaves the layout's default texts
                // in place and shows no message.
                if (code == 0) {
                    // info[0] holds the reply's JSON object, which is mapped onto YaoQingBean, and
                    // its getters feed the views below.
                    JSONObject obj = JSON.parseObject(info[0]);
                    YaoQingBean beans = JSON.toJavaObject(obj, YaoQingBean.class);
                    mInviteCode = beans.getCode();
                    // Prefixing an empty string turns the value into text, so a null field shows
                    // as the word null.
                    mTotalEarned.setText("" + beans.getSum_bonus_coin());
                    mTotalNumber.setText("" + beans.getSum_invitation_num());
                    // Kept for the later permission callback rather than shown on screen.
                    shareUrl =  beans.getShare_url();
                    tv_mcsy.setText(""+ beans.getFriend_income_rule());
                    tv_mccz.setText(""+ beans.getFriend_charge_rule());
                    tv_scjl.setText(""+ beans.getAgent_first_prize());

                    // Each rank slot is filled only when the list has that index, so a list of 3
                    // entries sets tv_d1 to tv_d3 and leaves tv_d4 to tv_d10 as laid out, and
                    // entries past the tenth are ignored. The list itself must be non-null,
                    // because size() is called on it directly.
                    if (beans.getWeek_rank_reward().size()>0) {
                        // The amount is shown with the yuan suffix; for example, a rank_gold of 50
                        // becomes 50元.
                        tv_d1.setText(""+beans.getWeek_rank_reward().get(0).getRank_gold()+"元");
                    }
                    if (beans.getWeek_rank_reward().size()>1) {
                        tv_d2.setText(""+beans.getWeek_rank_reward().get(1).getRank_gold()+"元");
                    }
                    if (beans.getWeek_rank_reward().size()>2) {
                        tv_d3.setText(""+beans.getWeek_rank_reward().get(2).getRank_gold()+"元");
                    }
                    if (beans.getWeek_rank_reward().size()>3) {
                        tv_d4.setText(""+beans.getWeek_rank_reward().get(3).getRank_gold()+"元");
                    }
                    if (beans.getWeek_rank_reward().size()>4) {
                        tv_d5.setText(""+beans.getWeek_rank_reward().get(4).getRank_gold()+"元");
                    }
                    if (beans.getWeek_rank_reward().size()>5) {
                        tv_d6.setText(""+beans.getWeek_rank_reward().get(5).getRank_gold()+"元");
                    }
                    if (beans.getWeek_rank_reward().size()>6) {
                        tv_d7.setText(""+beans.getWeek_rank_reward().get(6).getRank_gold()+"元");
                    }
                    if (beans.getWeek_rank_reward().size()>7) {
                        tv_d8.setText(""+beans.getWeek_rank_reward().get(7).getRank_gold()+"元");
                    }
                    if (beans.getWeek_rank_reward().size()>8) {
                        tv_d9.setText(""+beans.getWeek_rank_reward().get(8).getRank_gold()+"元");
                    }
                    if (beans.getWeek_rank_reward().size()>9) {
                        tv_d10.setText(""+beans.getWeek_rank_reward().get(9).getRank_gold()+"元");
                    }


                    // Same slot-by-slot rule as the weekly block, applied to the monthly list and
                    // written into tv_y1 to tv_y10.
                    if (beans.getMonth_rank_reward().size()>0) {
                        tv_y1.setText(""+beans.getMonth_rank_reward().get(0).getRank_gold()+"元");
                    }

                    if (beans.getMonth_rank_reward().size()>1) {
                        tv_y2.setText(""+beans.getMonth_rank_reward().get(1).getRank_gold()+"元");
                    }

                    if (beans.getMonth_rank_reward().size()>2) {
                        tv_y3.setText(""+beans.getMonth_rank_reward().get(2).getRank_gold()+"元");
                    }
                    if (beans.getMonth_rank_reward().size()>3) {
                        tv_y4.setText(""+beans.getMonth_rank_reward().get(3).getRank_gold()+"元");
                    }
                    if (beans.getMonth_rank_reward().size()>4) {
                        tv_y5.setText(""+beans.getMonth_rank_reward().get(4).getRank_gold()+"元");
                    }
                    if (beans.getMonth_rank_reward().size()>5) {
                        tv_y6.setText(""+beans.getMonth_rank_reward().get(5).getRank_gold()+"元");
                    }

                    if (beans.getMonth_rank_reward().size()>6) {
                        tv_y7.setText(""+beans.getMonth_rank_reward().get(6).getRank_gold()+"元");
                    }
                    if (beans.getMonth_rank_reward().size()>7) {
                        tv_y8.setText(""+beans.getMonth_rank_reward().get(7).getRank_gold()+"元");
                    }

                    if (beans.getMonth_rank_reward().size()>8) {
                        tv_y9.setText(""+beans.getMonth_rank_reward().get(8).getRank_gold()+"元");
                    }
                    if (beans.getMonth_rank_reward().size()>9) {
                        tv_y10.setText(""+beans.getMonth_rank_reward().get(9).getRank_gold()+"元");
                    }
                }
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is the value onRequestPermissionsResult checks; the share dialog
                // opens from there rather than here.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE}, 0);
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null until getMyShareInfo has succeeded, so an early tap gets a toast instead of a
        // dialog without a link.
        String content = shareUrl;
        if (requestCode == 0 && TextUtils.isEmpty(content)) {
            ToastUtil.show(R.string.dialog_loading);
        } else if(requestCode == 0){
            InviteShareDialogFragment fragment = new InviteShareDialogFragment(this);
            Bundle args = new Bundle();
            // The URL goes into the fragment's arguments under the key inviteUrl.
            args.putString("inviteUrl", content);
            fragment.setArguments(args);
            // The cast requires mContext to be this activity, and the tag names the dialog inside
            // the fragment manager.
            fragment.show(((InviteActivity2) mContext).getSupportFragmentManager(), "InviteShareDialogFragment");
        }

    }

    private TextView mTv_wechat;


    /**
     * Builds an id from the type followed by the current time in milliseconds, such as webpage
     * plus the millisecond digits; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


}
