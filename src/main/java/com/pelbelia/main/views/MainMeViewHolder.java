/*
 * "Me" page. loadData fetches the user's base info and fills avatar, name, ID, coin balance and
 * video price, then fills a four-column grid of menu items from CommonAppConfig. A tap on a menu
 * item is routed by its numeric id to the matching screen. The do-not-disturb switch and the price
 * dialog each send a server request and then update the page. The page reloads in onResume, so
 * changes made on other screens show on return.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ChatPriceBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.bean.UserItemBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.activity.TaskCenterActivity;
import com.pelbelia.main.activity.TaskRewardActivity;
import com.pelbelia.main.activity.ZhuanpanActivity;
import com.pelbelia.main.activity.MyFamilyActivity;
import com.pelbelia.main.activity.CreateFamilyActivity;
import com.pelbelia.main.activity.AuthActivity;
import com.pelbelia.main.activity.FansActivity;
import com.pelbelia.main.activity.GuardListActivity;
import com.pelbelia.im.activity.MyCallRecordActivity;
import com.pelbelia.im.activity.MyHelloActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.CustomServiceActivity;
import com.pelbelia.main.activity.ExpendActivity;
import com.pelbelia.main.activity.MyProfitActivity;
import com.pelbelia.main.adapter.MainMeAdapter;
import com.pelbelia.main.dialog.SetPriceDialogFragment;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 我的: 用户信息和菜单
 */
public class MainMeViewHolder extends AbsMainViewHolder implements MainMeAdapter.ActionListener, SetPriceDialogFragment.ActionListener {

    private ImageView mAvatar;
    private TextView mName;
    private TextView mId;
    private TextView mCoin;
    private TextView mPrice;
    /**
     * Menu grid adapter; this holder is its ActionListener for item taps and the radio switch.
     */
    private MainMeAdapter mAdapter;

    public MainMeViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_me;
    }

    @Override
    public void init() {
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mId = findViewById(R.id.id_val);
        mCoin = findViewById(R.id.coin);
        mPrice = findViewById(R.id.btn_price);
        // The dialog reports the chosen price back through onPriceSelected; mContext must be an
        // AbsActivity for the cast.
        mPrice.setOnClickListener(v -> {
            SetPriceDialogFragment fragment = new SetPriceDialogFragment();
            fragment.setActionListener(this);
            fragment.show(((AbsActivity) mContext).getSupportFragmentManager(), "SetPriceDialogFragment");
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new MainMeAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        MainHttpUtil.getBaseInfo(new CommonCallback<Object[]>() {
            @Override
            public void callback(Object[] bean) {
                // The first element of the result holds the UserBean; if it is null, nothing on
                // the page changes.
                UserBean userBean = (UserBean) bean[0];
                if (userBean == null) {
                    return;
                }
                // The coin name from config is used in both the balance text and the price text.
                String coinName = CommonAppConfig.getInstance().getCoinName();
                ImgLoader.display(mContext, userBean.getAvatar(), mAvatar);
                mName.setText(userBean.getUserNiceName());
                mId.setText("ID:" + userBean.getId());
                mCoin.setText(String.format(WordUtil.getString(R.string.me_coin), coinName, userBean.getCoin()));
                mPrice.setText(String.format(WordUtil.getString(R.string.me_video_price), userBean.getVideoPrice(), coinName));
                // The price button shows only when getIsAuthorAuth() returns 1.
                mPrice.setVisibility(userBean.getIsAuthorAuth() == 1 ? TextView.VISIBLE : TextView.GONE);
                // The menu comes from the config's item list, not from the fetched user.
                mAdapter.setNewData(CommonAppConfig.getInstance().getUserItemList());
            }
        });
    }

    @Override
    public void onItemClick(UserItemBean bean) {
        // Read from config, not from the last loadData result; cases 6 and 15 use it.
        UserBean userBean = CommonAppConfig.getInstance().getUserBean();
        // Menu ids map to screens; ids not listed here do nothing on tap.
        switch (bean.getId()) {
            case 1:
                RouteUtil.forwardVip();
                break;
            case 2:
                InviteActivity.forward(mContext);
                break;
            case 17:
                InviteActivity2.forward(mContext);
                break;
            case 3:
                mContext.startActivity(new Intent(mContext, TaskCenterActivity.class));
                break;
            case 4:
                TaskRewardActivity.forward(mContext);
                break;
            case 5:
                mContext.startActivity(new Intent(mContext, ZhuanpanActivity.class));
                break;
            case 6:
                // A nonzero family ID opens the user's family; 0 opens the create screen with the
                // agreement page under CommonAppConfig.HOST.
                if (userBean.getFamilyid() != 0) {
                    MyFamilyActivity.forward(mContext);
                } else {
                    CreateFamilyActivity.forward(mContext, CommonAppConfig.HOST + "files/family_agreement.html");
                }
                break;
            case 7:
                MyProfitActivity.forward(mContext);
                break;
            case 8:
                ExpendActivity.forward(mContext);
                break;
            case 9:
                AuthActivity.forward(mContext);
                break;
            case 10:
                mContext.startActivity(new Intent(mContext, SkillSettingActivity.class));
                break;
            case 11:
                CustomServiceActivity.forward(mContext);
                break;
            case 12:
                MyHelloActivity.forward(mContext);
                break;
            case 13:
                MyCallRecordActivity.forward(mContext);
                break;
            case 14:
                FansActivity.forward(mContext);
                break;
            case 15:
                // Opens the guard list for the current user's own ID.
                GuardListActivity.forward(mContext, userBean.getId());
                break;
        }
    }


    /**
     * 勿扰模式开关
     */
    @Override
    public void onRadioBtnChanged(UserItemBean bean) {
        // Sends true when the cached isdisturb value is 0 and false otherwise, so the request asks
        // for the opposite of the cached state.
        MainHttpUtil.setVideoSwitch(CommonAppConfig.getInstance().getUserBean().getIsdisturb() == 0, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
                // The toast and the reload run whatever the code.
                loadData();
            }
        });
    }

    @Override
    public void onPriceSelected(int from, ChatPriceBean chatPriceBean) {
        MainHttpUtil.setVideoPrice(chatPriceBean.getCoin(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 stores the new price in config and updates the label; the message is
                // shown either way.
                if (code == 0) {
                    CommonAppConfig.getInstance().setPriceVideo(chatPriceBean.getCoin());
                    mPrice.setText(String.format(WordUtil.getString(R.string.me_video_price), chatPriceBean.getCoin(), CommonAppConfig.getInstance().getCoinName()));
                }
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 回到页面时重新加载用户信息, 如创建家族后
     */
    @Override
    public void onResume() {
        loadData();
    }
}
