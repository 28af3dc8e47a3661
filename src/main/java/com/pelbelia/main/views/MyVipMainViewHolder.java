/*
 * Shows a VIP purchase page for one membership tier and lets a VIP toggle two profile switches.
 * The constructor stores type, picks the matching layout block and title, then calls sinit. sinit
 * binds the views, sets up a PayPresenter when the context is an Activity, and starts two
 * requests: getMyVip for the plans and getBaseInfo for the user data. getMyVip keeps only the
 * plans of this tier in mBuyList, fills up to three option boxes and marks the selected plan with
 * its checked flag. Tapping tvKaitong opens a pay dialog for the checked plan, and the chosen pay
 * type goes to handlePayment. mCallback refreshes the two switches from user data after each
 * change.
 */
package com.pelbelia.main.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ChatPriceBean;
import com.pelbelia.common.bean.CoinPayBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.bean.UserItemBean;
import com.pelbelia.common.dialog.MainPriceDialogFragment;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.pay.PayCallback;
import com.pelbelia.common.pay.PayPresenter;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MainMeAdapter;
import com.pelbelia.main.bean.VipBuyBean;
import com.pelbelia.main.dialog.BuyVipPayDialogFragment;
import com.pelbelia.main.dialog.SetPriceDialogFragment;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class MyVipMainViewHolder extends AbsMainViewHolder implements View.OnClickListener,
        MainMeAdapter.ActionListener, MainPriceDialogFragment.ActionListener,SetPriceDialogFragment.ActionListener {

    private TextView tvKaitong;

    private LinearLayout ly_bd_1, ly_bd_2, ly_bd_3;
    private TextView bd1_title, bd2_title, bd3_title;
    private TextView bd1_num, bd2_num, bd3_num;

    private TextView tv_vip_title;
    private TextView tv_ytitle;

    private Switch st_rank_switch,st_greet_switch;


    private PayPresenter mPayPresenter;
    private Context mcontext;
    private String mCoinName;

    /**
     * Holds only the plans whose type equals this holder's type, in server order. Indexes 0, 1 and
     * 2 map to boxes ly_bd_1, ly_bd_2 and ly_bd_3. The checked flag marks the current choice.
     */
    private List<VipBuyBean> mBuyList = new ArrayList<>();
    /**
     * Stays null until getMyVip succeeds, and onClick does nothing while it is null or empty.
     */
    private List<CoinPayBean> mPayList;
    /**
     * A value of 0 shows the ly_two block; any other value shows ly_one. The same value also
     * filters the plans in getMyVip.
     */
    private int type;


    public MyVipMainViewHolder(Context context, ViewGroup parentView, int type) {
        super(context, parentView);
        this.type = type;
        mcontext = mContext;
        tv_vip_title = findViewById(R.id.tv_vip_title);
        if (type == 0) {
            findViewById(R.id.ly_two).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_one).setVisibility(View.GONE);

            tv_vip_title.setText("普通会员特权");

        } else {
            findViewById(R.id.ly_two).setVisibility(View.GONE);
            findViewById(R.id.ly_one).setVisibility(View.VISIBLE);

            tv_vip_title.setText("超级会员特权");
        }

        // This must run after type is assigned, because the plan filter in getMyVip reads it.
        // init() is empty, so all setup happens here.
        sinit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_general_member;
    }

    public void sinit() {

        mCoinName = CommonAppConfig.getInstance().getCoinName();

        ly_bd_1 = findViewById(R.id.ly_bd_1);
        ly_bd_2 = findViewById(R.id.ly_bd_2);
        ly_bd_3 = findViewById(R.id.ly_bd_3);

        tv_ytitle = findViewById(R.id.tv_ytitle);

        bd1_title = findViewById(R.id.bd1_title);
        bd2_title = findViewById(R.id.bd2_title);
        bd3_title = findViewById(R.id.bd3_title);

        bd1_num = findViewById(R.id.bd1_num);
        bd2_num = findViewById(R.id.bd2_num);
        bd3_num = findViewById(R.id.bd3_num);

        st_rank_switch = findViewById(R.id.st_rank_switch);
        st_greet_switch = findViewById(R.id.st_greet_switch);


        tvKaitong = findViewById(R.id.tvKaitong);
        tvKaitong.setOnClickListener(this);

        // mPayPresenter stays null for a context that is not an Activity. In that case getMyVip
        // skips the payment keys, and handlePayment shows a failure toast for orders that need the
        // presenter.
        if (mContext instanceof Activity) {
            mPayPresenter = new PayPresenter((Activity) mContext);
            mPayPresenter.setServiceNameAli("Vip.GetAliOrder");
            mPayPresenter.setServiceNameWx("Vip.GetWxOrder");
            mPayPresenter.setAliCallbackUrl(HtmlConfig.ALI_PAY_VIP_URL);
            mPayPresenter.setPayCallback(new PayCallback() {
                @Override
                public void onSuccess() {
                    // After a successful payment, the plans and the user info are reloaded so that
                    // VIP status and the switches show the new state.
                    ToastUtil.show("支付成功");
                    getMyVip();
                    MainHttpUtil.getBaseInfo(mCallback);
                }

                @Override
                public void onFailed() {

                }
            });
        }

        // Sets a first clickable state from the cached user. mCallback resets it from fresh data
        // once getBaseInfo returns.
        if (!CommonAppConfig.getInstance().getUserBean().isVip()){
            st_rank_switch.setClickable(false);
            st_greet_switch.setClickable(false);
        }else {
            st_rank_switch.setClickable(true);
            st_greet_switch.setClickable(true);
        }

        // The two requests are independent, and either may finish first.
        getMyVip();
        MainHttpUtil.getBaseInfo(mCallback);
    }

    /**
     * type is the server field name, either "rank_switch" or "group_send_msg_switch", and hint is
     * 1 for on and 0 for off. A non-VIP user gets a toast and no request is sent.
     */
    private void changeUserInfoSwitch(String type, int hint) {
        if (!CommonAppConfig.getInstance().getUserBean().isVip()){
            ToastUtil.show("请开通会员后再使用该功能");
        }else {
            MainHttpUtil.openUserInfoSwitch(type,hint,new HttpCallback(){
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // Any type other than "rank_switch" updates the group-send flag. Both branches
                    // call getBaseInfo, so mCallback always resets the switches to the server's
                    // state; a rejected toggle goes back to its old position.
                    if (code == 0 && info.length > 0) {
                        UserBean userBean = CommonAppConfig.getInstance().getUserBean();
                        if (type.equals("rank_switch")){
                            userBean.setRankSwitch(hint);
                        }else {
                            userBean.setGroupSendMsgSwitch(hint);
                        }
                        MainHttpUtil.getBaseInfo(mCallback);
                        CommonAppConfig.getInstance().setUserBean(userBean);
                    } else {
                        MainHttpUtil.getBaseInfo(mCallback);
                        ToastUtil.show(msg);
                    }
                }
            });
        }
    }

    private void getMyVip() {
        MainHttpUtil.getMyVip(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    // The payment keys from the reply are applied only while a presenter exists,
                    // for example not after release.
                    if (mPayPresenter != null) {
                        mPayPresenter.setAliPartner(obj.getString("aliapp_partner"));
                        mPayPresenter.setAliSellerId(obj.getString("aliapp_seller_id"));
                        mPayPresenter.setWxAppID(obj.getString("wx_appid"));
                    }
                    List<VipBuyBean> mDatas = new ArrayList<>();

                    mDatas = JSON.parseArray(obj.getString("list"), VipBuyBean.class);

                    mPayList = JSON.parseArray(obj.getString("paylist"), CoinPayBean.class);

                    // The list is cleared before it is refilled, so reloading after a purchase
                    // does not duplicate plans. For example, server types [0, 1, 0] with type 0
                    // leave the first and third plans.
                    mBuyList.clear();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getType()==type)
                            mBuyList.add(mDatas.get(i));
                    }

                    // The first plan is preselected, and its box gets vip_jiege_jisuan while the
                    // others get the _on variant, the same pairing the click listeners use. With
                    // no plans, all three boxes are hidden.
                    if (mBuyList.size()>0){
                        mBuyList.get(0).setChecked(true);
                        ly_bd_1.setBackgroundResource(R.drawable.vip_jiege_jisuan);
                        ly_bd_2.setBackgroundResource(R.drawable.vip_jiege_jisuan_on);
                        ly_bd_3.setBackgroundResource(R.drawable.vip_jiege_jisuan_on);
                        bd1_title.setText(mBuyList.get(0).getName());
                        bd1_num.setText(StringUtil.contact("￥", mBuyList.get(0).getMoney()));
                    }else {
                        ly_bd_1.setVisibility(View.GONE);
                        ly_bd_2.setVisibility(View.GONE);
                        ly_bd_3.setVisibility(View.GONE);
                    }
                    // With fewer than two plans, boxes 2 and 3 become INVISIBLE, so they keep
                    // their space. With exactly two plans, only box 3 is made invisible by the
                    // next check.
                    if (mBuyList.size() > 1) {
                        bd2_title.setText(mBuyList.get(1).getName());
                        bd2_num.setText(StringUtil.contact("￥", mBuyList.get(1).getMoney()));
                    }else {
                        ly_bd_2.setVisibility(View.INVISIBLE);
                        ly_bd_3.setVisibility(View.INVISIBLE);
                    }
                    if (mBuyList.size() > 2){
                        bd3_title.setText(mBuyList.get(2).getName());
                        bd3_num.setText("" + StringUtil.contact("￥", mBuyList.get(2).getMoney()));
                    }else {
                        ly_bd_3.setVisibility(View.INVISIBLE);
                    }

                    // The three listeners are installed again on every load. Each one clears every
                    // checked flag and then checks its own index. The size guard stops a tap on a
                    // box without a plan from throwing, but the background still changes.
                    ly_bd_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ly_bd_1.setBackgroundResource(R.drawable.vip_jiege_jisuan);
                            ly_bd_2.setBackgroundResource(R.drawable.vip_jiege_jisuan_on);
                            ly_bd_3.setBackgroundResource(R.drawable.vip_jiege_jisuan_on);

                            if (mBuyList.size()>0){
                                for (VipBuyBean bean : mBuyList) {
                                    bean.setChecked(false);
                                }
                                mBuyList.get(0).setChecked(true);
                            }
                        }
                    });

                    ly_bd_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ly_bd_1.setBackgroundResource(R.drawable.vip_jiege_jisuan_on);
                            ly_bd_2.setBackgroundResource(R.drawable.vip_jiege_jisuan);
                            ly_bd_3.setBackgroundResource(R.drawable.vip_jiege_jisuan_on);

                            if (mBuyList.size()>1){
                                for (VipBuyBean bean : mBuyList) {
                                    bean.setChecked(false);
                                }
                                mBuyList.get(1).setChecked(true);
                            }

                        }
                    });

                    ly_bd_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ly_bd_1.setBackgroundResource(R.drawable.vip_jiege_jisuan_on);
                            ly_bd_2.setBackgroundResource(R.drawable.vip_jiege_jisuan_on);
                            ly_bd_3.setBackgroundResource(R.drawable.vip_jiege_jisuan);

                            if (mBuyList.size()>2){
                                for (VipBuyBean bean : mBuyList) {
                                    bean.setChecked(false);
                                }
                                mBuyList.get(2).setChecked(true);
                            }

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvKaitong) {

            // Both the plan list and the pay list must be non-empty; otherwise the tap does
            // nothing.
            if (mBuyList != null && mBuyList.size() != 0) {

                if (mPayList != null && mPayList.size() != 0) {

                    VipBuyBean checkedBean = null;
                    for (VipBuyBean bean : mBuyList) {
                        if (bean.isChecked()) {
                            checkedBean = bean;
                            break;
                        }
                    }

                    // If no plan is checked, the first plan is used.
                    if (checkedBean == null) {
                        checkedBean = mBuyList.get(0);
                    }

                    BuyVipPayDialogFragment fragment = new BuyVipPayDialogFragment();
                    fragment.setVipBuyBean(checkedBean);
                    fragment.setPayList(mPayList);
                    fragment.setCoinName(mCoinName);
                    // The anonymous listener needs an effectively final copy of checkedBean to
                    // capture.
                    VipBuyBean finalChecked = checkedBean;
                    fragment.setActionListener(new BuyVipPayDialogFragment.ActionListener() {
                        @Override
                        public void onChargeClick(String payType) {
                            handlePayment(finalChecked, payType);

                        }
                    });
                    // The cast requires mContext to be an AbsActivity.
                    fragment.show(((AbsActivity) mContext).getSupportFragmentManager(), "BuyVipPayDialogFragment");

                }
            }


        }
    }

    private void handlePayment(VipBuyBean vipBean, String payType) {
        // "coin" buys directly with the in-app balance, and "paypal" only shows a toast. Every
        // other pay type creates a server order.
        if ("coin".equals(payType)) {
            buyVipWithCoin(vipBean.getId());
        } else if ("paypal".equals(payType)) {
            ToastUtil.show("暂不支持该支付方式");
        } else {
            String money = vipBean.getMoney();
            // The request string joins the service name with the uid, token, pay type, money and
            // vipid query parameters.
            CommonHttpUtil.createVipNewOrder(StringUtil.contact("Vip.createVipNewOrder",
                    "&uid=", CommonAppConfig.getInstance().getUid(),
                    "&token=", CommonAppConfig.getInstance().getToken(),
                    "&type=", payType,
                    "&money=", money,
                    "&vipid=", vipBean.getId()),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            if (code == 0 && info != null && info.length != 0) {
                                JSONObject obj = JSON.parseObject(info[0]);
                                // A non-empty H5 URL opens in the browser. Otherwise the presenter
                                // pays from the order JSON, and a toast appears when the presenter
                                // is missing or payByOrderJson returns false.
                                String h5PayUrl = PayPresenter.getH5PayUrl(obj);
                                if (!TextUtils.isEmpty(h5PayUrl)) {
                                    openPayUrl(h5PayUrl);
                                } else {
                                    String name = vipBean.getName();
                                    if (mPayPresenter == null || !mPayPresenter.payByOrderJson(obj, money, name)) {
                                        ToastUtil.show("支付请求失败，请重试");
                                    }
                                }

                            } else {
                                // Shows the server's message when one is given, and a generic
                                // retry message otherwise.
                                ToastUtil.show(TextUtils.isEmpty(msg) ? "支付请求失败，请重试" : msg);
                            }
                        }
                    });
        }
    }

    /**
     * The server's message is shown for every outcome. Only code 0 reloads the plans and the user
     * info.
     */
    private void buyVipWithCoin(String vipid) {
        MainHttpUtil.buyVipWithCoin(vipid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
                if (code == 0) {
                    getMyVip();
                    MainHttpUtil.getBaseInfo(mCallback);
                }
            }
        });
    }

    /**
     * Hands the payment URL to whichever app handles ACTION_VIEW for it.
     */
    private void openPayUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mContext.startActivity(intent);
    }

    @Override
    public void onPriceSelected(int action, ChatPriceBean priceBean) {

    }

    @Override
    public void onRadioBtnChanged(UserItemBean bean) {

    }

    /**
     * Setting mPayPresenter to null makes later getMyVip replies skip the presenter. onDestroy
     * calls this before the base teardown.
     */
    @Override
    public void release() {
        if (mPayPresenter != null) {
            mPayPresenter.release();
        }
        mPayPresenter = null;
        super.release();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public void init() {
        
    }

    @Override
    public void onItemClick(UserItemBean bean) {

    }

    /**
     * bean[0] must be a UserBean. Clickability follows isVip, and a switch is on only when its
     * flag equals 1.
     */
    private CommonCallback<Object[]> mCallback = new CommonCallback<Object[]>() {
        @Override
        public void callback(Object[] bean) {
            CommonAppConfig.getInstance().getUserItemList();
            if (bean != null) {
                UserBean userBean = (UserBean) bean[0];
                st_rank_switch.setClickable(userBean.isVip());
                st_greet_switch.setClickable(userBean.isVip());

                boolean rankSwitchOn = userBean.getRankSwitch() == 1;
                boolean greetSwitchOn = userBean.getGroupSendMsgSwitch() == 1;
                st_rank_switch.setChecked(rankSwitchOn);
                st_greet_switch.setChecked(greetSwitchOn);
                // The listeners are attached after setChecked, so the programmatic state change
                // does not trigger them.
                st_rank_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // isPressed limits requests to changes made by touch. Changes made by
                        // setChecked are ignored.
                        if (buttonView.isPressed()){
                            if (isChecked){
                                changeUserInfoSwitch("rank_switch", 1);
                            }else {
                                changeUserInfoSwitch("rank_switch", 0);
                            }
                        }
                    }
                });

                st_greet_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isPressed()){
                            if (isChecked){
                                changeUserInfoSwitch("group_send_msg_switch", 1);
                            }else {
                                changeUserInfoSwitch("group_send_msg_switch", 0);
                            }
                        }
                    }
                });



            }
        }
    };
}
