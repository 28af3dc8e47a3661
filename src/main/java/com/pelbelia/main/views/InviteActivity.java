/*
 * Shows the invite-reward screen: main binds the views and click handlers, then loadData fetches
 * the user's share info and fills in the invite code, the counters and the rule list. shareUrl,
 * set by that fetch, is state shared by both share paths. The link button opens a share dialog
 * that sends a web-page message through the WeChat OpenSDK. The picture button asks for storage
 * permissions, and the permission result callback opens the poster dialog. Several other entries
 * navigate to the cash-all and invited-users screens.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.dialog.CommonShareDialogFragment;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.mob.MobShareUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.InviteCashAllActivity;
import com.pelbelia.main.activity.MyInviteUserActivity;
import com.pelbelia.main.adapter.InviteRulesAdapter;
import com.pelbelia.main.dialog.InviteShareDialogFragment;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 邀请返利
 */
public class InviteActivity extends AbsActivity {
    /**
     * These four strings come from the loadData response and stay null until a request returns
     * code 0.
     */
    private String inviteNum;
    private String todayFirstChargeNum;
    private String sumBonusCoin;
    private String bonusAgentRule;
    private TextView tvR;
    /**
     * Read by the copy button when it is clicked, not when the handler is bound, so it copies
     * whatever the latest successful loadData stored.
     */
    private String mInviteCode;
    private TextView inviteCode;
    private TextView copy;
    private ImageView shareLink;
    private View sharePic;
    private TextView inviteCount;
    private TextView firstChargeCount;
    private TextView rewardMoney;
    private View myInvite;
    private RecyclerView recyclerView;
    private InviteRulesAdapter adapter;

    private MobShareUtil mMobShareUtil;
    /**
     * Filled from the response's share_url; both the WeChat link share and the poster dialog read
     * it.
     */
    private String shareUrl;


    /**
     * Starts the screen with no extras, because it loads all of its data itself.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, InviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inviet;
    }

    @Override
    protected void main() {
        recyclerView = findViewById(R.id.rulesRecycleView);
        // Both scroll directions are turned off, so the rules list never scrolls its own content.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        inviteCode = findViewById(R.id.inviteCode);
        copy = findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                String text = mInviteCode;
                // The clip label is fixed and the copied content is the bare code, without the
                // "我的邀请码:" prefix that the TextView shows.
                cmb.setPrimaryClip(ClipData.newPlainText("text",text));
                ToastUtil.show(com.pelbelia.im.R.string.copy_success);
            }
        });
        tvR = findViewById(R.id.tvR);
        shareLink = findViewById(R.id.share_link);
        sharePic = findViewById(R.id.share_pic);
        myInvite = findViewById(R.id.my_invite);
        inviteCount = findViewById(R.id.inviteCount);
        firstChargeCount = findViewById(R.id.firstChargeCount);
        rewardMoney = findViewById(R.id.reward_money);

        adapter = new InviteRulesAdapter();
        recyclerView.setAdapter(adapter);

        // The invite_all and my_invite views both open InviteCashAllActivity, and btn_invite_users
        // and inviteCount both open MyInviteUserActivity.
        findViewById(R.id.invite_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteCashAllActivity.forward(mContext);
            }
        });

        findViewById(R.id.my_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteCashAllActivity.forward(mContext);
            }
        });

        findViewById(R.id.btn_invite_users).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInviteUserActivity.forward(mContext);
            }
        });

        inviteCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInviteUserActivity.forward(mContext);
            }
        });

        shareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareWindow();
            }
        });

        sharePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 links this call to onRequestPermissionsResult, the only place
                // that opens the poster dialog.
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
                }, 0);
            }
        });
        // loadData reads the config CommonAppConfig already holds, not the result of the getConfig
        // request started next, whose callback does nothing.
        loadData();
        CommonHttpUtil.getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {

            }
        });
    }

    private void loadData() {
        bonusAgentRule = CommonAppConfig.getInstance().getConfig().getBonus_agent_rule();
        MainHttpUtil.getMyShareInfo(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Any other code leaves the views and fields as they were.
                if (code == 0) {
                    // info[0] is a JSON object read for the keys code, share_url,
                    // sum_invitation_num, today_first_charge_num and sum_bonus_coin.
                    JSONObject obj = JSONObject.parseObject(info[0]);
                    mInviteCode = obj.getString("code");
                    if (!TextUtils.isEmpty(bonusAgentRule)) {
                        // The header text turns each literal backslash-n pair into a line break,
                        // so "A\nB" as stored shows as two lines.
                        tvR.setText(bonusAgentRule.replace("\\n", "\n"));
                        // For the list, CRLF pairs are removed and the text is split on "|", so
                        // "Rule A|Rule B" gives two adapter rows; the field is overwritten with
                        // this stripped form.
                        bonusAgentRule = bonusAgentRule.replaceAll("\r\n","");
                        String[] ruleList = bonusAgentRule.split("\\|");
                        Log.d("邀请奖励规则",Arrays.toString(ruleList));
                        List<String> dataList = new ArrayList<>();
                        // The same list is handed to the adapter after each addition, so once the
                        // loop ends the adapter holds every rule, in order.
                        for (String s : ruleList) {
                            dataList.add(s);
                            adapter.setNewData(dataList);
                        }
                    }
                    shareUrl = obj.getString("share_url");
                    inviteNum = obj.getString("sum_invitation_num");
                    todayFirstChargeNum = obj.getString("today_first_charge_num");
                    sumBonusCoin = obj.getString("sum_bonus_coin");

                    // The label is prefixed with "My invite code:" in Chinese; the three counters
                    // are shown exactly as the server sent them.
                    inviteCode.setText("我的邀请码:" + mInviteCode);
                    inviteCount.setText(inviteNum);
                    firstChargeCount.setText(todayFirstChargeNum);
                    rewardMoney.setText(sumBonusCoin);
                }
            }
        });
    }


    /**
     * 权限请求结束后弹出邀请分享弹窗
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the one sent by the share-picture button. The dialog opens
        // whatever grantResults holds, so it also appears when access is denied. Before loadData
        // has succeeded shareUrl is null, and a toast shows instead.
        if (requestCode == 0 && TextUtils.isEmpty(shareUrl)) {
            ToastUtil.show(R.string.dialog_loading);
        } else if (requestCode == 0) {
            InviteShareDialogFragment dialogF = new InviteShareDialogFragment(this);
            Bundle bundle = new Bundle();
            bundle.putString("inviteUrl", shareUrl);
            dialogF.setArguments(bundle);
            dialogF.show(((InviteActivity) mContext).getSupportFragmentManager(), "InviteShareDialogFragment");
        }
    }


    private void openShareWindow() {
        CommonShareDialogFragment fragment = new CommonShareDialogFragment();
        fragment.setActionListener(new CommonShareDialogFragment.ActionListener() {
            @Override
            public void onItemClick(String type) {
                Log.d("type", type);
                // Every item click builds a new API instance and a new message, so the config
                // title, description and shareUrl are read at click time.
                IWXAPI api = WXAPIFactory.createWXAPI(mContext,"YOUR_WX_APP_ID", false);
                WXWebpageObject webpage = new WXWebpageObject();
                ConfigBean config = CommonAppConfig.getInstance().getConfig();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = config.getAgentShareTitle();
                msg.description = config.getAgentShareDes();
                // The app logo is scaled to a 150 by 150 thumbnail and the full-size source is
                // recycled right away; only the scaled copy is converted to thumbData.
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.applogo);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                thumb.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Only the type "wx" sends to a single chat session; every other type the dialog
                // reports goes to the timeline scene.
                req.scene = type.equals("wx") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }
        });
        fragment.show(getSupportFragmentManager(), "CommonShareDialogFragment");
    }
    /**
     * Builds a unique transaction tag from the type and the current milliseconds, e.g. "webpage"
     * and 1234 give "webpage1234", while a null type gives just "1234".
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
