/*
 * Fills a user-profile detail panel from the JSON object and UserBean held by the hosting
 * UserHomeNewActivity. init() looks up the views, gives each horizontal RecyclerView its adapter
 * and wires the click listeners. loadData() then reads the shared JSON, sets the text fields, and
 * for each list (dynamic images, labels, evaluations, gifts) either hands it to the adapter and
 * shows it or shows that list's placeholder. The guard section is hidden both after init and after
 * a load. loadData needs init to have run first and mContext to be a UserHomeNewActivity.
 */
package com.pelbelia.main.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.dynamic.bean.DynamicBean;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.GiftCabActivity;
import com.pelbelia.main.activity.MyDynamicActivity;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.adapter.UserHomeDynamicAdapter;
import com.pelbelia.main.adapter.UserHomeGiftAdapter;
import com.pelbelia.main.adapter.UserHomeGuardAdapter;
import com.pelbelia.main.adapter.UserHomeLabelAdapter;
import com.pelbelia.main.bean.GiftCabBean;
import com.pelbelia.main.bean.UserHomeGuardBean;
import com.pelbelia.main.bean.UserHomeLabelBean;
import com.pelbelia.one.bean.ImpressBean;
import com.pelbelia.one.http.OneHttpUtil;
import com.pelbelia.one.views.AbsUserHomeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserHomeDetailViewHolder extends AbsUserHomeViewHolder implements View.OnClickListener {


    private TextView mId;
    private TextView copyId;
    private TextView mStar;
    private TextView mCity;
    private TextView mWeight;
    private TextView mHeight;
    private TextView mOnLine;
    private TextView mVideoPrice;
    private TextView mChatCount;
    private TextView mGiftCount;
    /**
     * Set from the first constructor argument through processArguments; it is the text copied to
     * the clipboard and the id passed to the gift and dynamic screens.
     */
    private String mToUid;
    private UserHomeLabelAdapter userHomeLabelAdapter;
    private UserHomeLabelAdapter userHomeLabelAdapter2;
    private UserHomeGiftAdapter userHomeGiftAdapter;
    private RecyclerView labelRecyclerView;
    private RecyclerView label2RecyclerView;
    private RecyclerView giftRecyclerView;
    private RecyclerView dynamicRecyclerView;
    private View noLabel;
    private View noLabel2;
    private View noGift;
    private View noGuard;
    private View noDynamic;
    private TextView giftCount;
    private UserHomeDynamicAdapter userHomeDynamicAdapter;

    private RecyclerView guardRecyclerView;
    private UserHomeGuardAdapter userHomeGuardAdapter;
    private SpannableStringBuilder mBuilder;
    private ForegroundColorSpan mColorSpan;
    /**
     * Backing list handed to the dynamic adapter in init; loadData later points this field at the
     * freshly parsed list.
     */
    private List<DynamicBean> dynamicBeans = new ArrayList<>();
    private static final boolean SHOW_GUARD = false;

    public UserHomeDetailViewHolder(Context context, ViewGroup parentView, String toUid) {
        super(context, parentView, toUid);
    }

    @Override
    protected void processArguments(Object... args) {
        // The first argument is cast to String, so a non-String first argument throws
        // ClassCastException.
        mToUid = (String) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home_detail;
    }

    @Override
    public void init() {
        mVideoPrice = findViewById(R.id.price_video);
        mChatCount = findViewById(R.id.chat_count);


        mOnLine = findViewById(R.id.on_line);
        mHeight = findViewById(R.id.height);
        mWeight = findViewById(R.id.weight);

        mCity = findViewById(R.id.city);

        mStar = findViewById(R.id.star);
        mId = findViewById(R.id.id);
        copyId = findViewById(R.id.copyId);

        dynamicRecyclerView = findViewById(R.id.dynamicRecyclerView);
        noDynamic = findViewById(R.id.no_dynamic);

        // Every list in this panel scrolls horizontally, one row of items.
        dynamicRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        userHomeDynamicAdapter = new UserHomeDynamicAdapter(dynamicBeans);
        dynamicRecyclerView.setAdapter(userHomeDynamicAdapter);

        labelRecyclerView = findViewById(R.id.labelRecyclerView);
        label2RecyclerView = findViewById(R.id.label2RecyclerView);
        giftRecyclerView = findViewById(R.id.giftRecyclerView);
        noLabel = findViewById(R.id.no_label);
        noLabel2 = findViewById(R.id.no_label2);
        noGift = findViewById(R.id.no_gift);
        giftCount = findViewById(R.id.gift_count);
        findViewById(R.id.btn_gift2).setOnClickListener(this);


        labelRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        label2RecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        userHomeLabelAdapter = new UserHomeLabelAdapter();
        userHomeLabelAdapter2 = new UserHomeLabelAdapter();
        userHomeGiftAdapter = new UserHomeGiftAdapter();

        labelRecyclerView.setAdapter(userHomeLabelAdapter);
        label2RecyclerView.setAdapter(userHomeLabelAdapter2);
        giftRecyclerView.setAdapter(userHomeGiftAdapter);

        noGuard = findViewById(R.id.no_guard);
        guardRecyclerView = findViewById(R.id.guardRecyclerView);
        guardRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        userHomeGuardAdapter = new UserHomeGuardAdapter();
        // The clicked position indexes the adapter's own data; concatenating with "" turns the uid
        // into a String for the route call.
        userHomeGuardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RouteUtil.forwardUserHome("" + ((UserHomeGuardBean) userHomeGuardAdapter.getData().get(position)).getUid());
            }
        });
        guardRecyclerView.setAdapter(userHomeGuardAdapter);
        // Hidden right after setup so the guard area stays out of view before and after any data
        // arrives.
        hideGuardSection();


        copyId.setOnClickListener(this);
        findViewById(R.id.btnDynamic).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The host activity owns the parsed user JSON; if it has none yet, nothing is drawn and a
        // later call can try again.
        JSONObject obj = ((UserHomeNewActivity) mContext).getUserObj();
        if (obj == null) {
            return;
        }
        // Returns early unless isFirstLoadData() reports true, which keeps the fields from being
        // refilled on later calls.
        if (!isFirstLoadData()) {
            return;
        }
        // Each text view is null-checked so that a layout without that id is skipped.
        if (mId != null) {
            mId.setText(obj.getString("id"));
        }

        List impressBeanList = JSON.parseArray(obj.getString("evaluate_list"), ImpressBean.class);//评价

        UserBean userBean = ((UserHomeNewActivity) mContext).getUserBean();
        if (mChatCount != null) {
            // A hideCallCount of 1 masks the value with "*"; any other value shows the answer
            // rate, with + "" converting it to text.
            if (userBean.getHideCallCount() == 1) {
                mChatCount.setText("*");
            } else {
                mChatCount.setText(userBean.getAnswerRate() + "");
            }
        }
        if (mVideoPrice != null) {
            mVideoPrice.setText(userBean.getVideoPrice());
        }


        if (mOnLine != null) {
            // getInteger returns an Integer, so auto-unboxing throws NullPointerException when
            // "online" is absent.
            int online = obj.getInteger("online");
            mOnLine.setText(CommonIconUtil.getOnlineStr(online));
        }
        if (mHeight != null) {
            mHeight.setText(obj.getString("height"));
        }
        if (mWeight != null) {
            mWeight.setText(obj.getString("weight"));
        }
        if (mCity != null) {
            mCity.setText(obj.getString("province"));
        }

        if (mStar != null) {
            mStar.setText(obj.getString("constellation"));
        }

        // A null or empty parse result hides the list and shows its placeholder; only a non-empty
        // list reaches the adapter.
        List<DynamicBean> dynamicBeansList = JSON.parseArray(obj.getString("dynamicImageList"), DynamicBean.class);
        dynamicBeans = dynamicBeansList;
        if (dynamicBeansList != null) {
            if (!dynamicBeansList.isEmpty()) {
                userHomeDynamicAdapter.setNewData(dynamicBeansList);
                dynamicRecyclerView.setVisibility(View.VISIBLE);
                noDynamic.setVisibility(View.GONE);
            } else {
                dynamicRecyclerView.setVisibility(View.GONE);
                noDynamic.setVisibility(View.VISIBLE);
            }
        } else {
            dynamicRecyclerView.setVisibility(View.GONE);
            noDynamic.setVisibility(View.VISIBLE);
        }

        // Hidden again after the load so that the guard area stays out of view.
        hideGuardSection();

        List<GiftCabBean> giftBeanList = JSON.parseArray(obj.getString("gift_list"), GiftCabBean.class);//礼物

        if (giftCount != null) {
            giftCount.setText(obj.getString("gift_total"));
        }
        // label_list fills the first label row and evaluate_list is parsed as the same bean type
        // for the second row.
        List<UserHomeLabelBean> userHomeLabelBeans = JSON.parseArray(obj.getString("label_list"), UserHomeLabelBean.class);
        List<UserHomeLabelBean> userHomeLabelBeans2 = JSON.parseArray(obj.getString("evaluate_list"), UserHomeLabelBean.class);


        // Same show-list-or-placeholder choice for each of the three lists, each with its own
        // placeholder view.
        if (userHomeLabelBeans != null) {
            if (!userHomeLabelBeans.isEmpty()) {
                userHomeLabelAdapter.setNewData(userHomeLabelBeans);
                labelRecyclerView.setVisibility(View.VISIBLE);
                noLabel.setVisibility(View.GONE);
            } else {
                labelRecyclerView.setVisibility(View.GONE);
                noLabel.setVisibility(View.VISIBLE);

            }
        } else {
            labelRecyclerView.setVisibility(View.GONE);
            noLabel.setVisibility(View.VISIBLE);
        }

        if (userHomeLabelBeans2 != null) {
            if (!userHomeLabelBeans2.isEmpty()) {
                userHomeLabelAdapter2.setNewData(userHomeLabelBeans2);
                label2RecyclerView.setVisibility(View.VISIBLE);
                noLabel2.setVisibility(View.GONE);
            } else {
                label2RecyclerView.setVisibility(View.GONE);
                noLabel2.setVisibility(View.VISIBLE);
            }
        } else {
            label2RecyclerView.setVisibility(View.GONE);
            noLabel2.setVisibility(View.VISIBLE);
        }

        if (giftBeanList != null) {
            if (!giftBeanList.isEmpty()) {
                userHomeGiftAdapter.setNewData(giftBeanList);
                giftRecyclerView.setVisibility(View.VISIBLE);
                noGift.setVisibility(View.GONE);
            } else {
                giftRecyclerView.setVisibility(View.GONE);
                noGift.setVisibility(View.VISIBLE);
            }
        } else {
            giftRecyclerView.setVisibility(View.GONE);
            noGift.setVisibility(View.VISIBLE);
        }


    }


    /**
     * One builder and one span are reused: the builder is emptied on each call, so a returned
     * value changes on the next call. The colour covers only text2, for example text1 "Age: " (5
     * chars) and text2 "25" give a span from 5 to 7.
     */
    private SpannableStringBuilder createColorString(String text1, String text2) {
        if (mBuilder == null) {
            mBuilder = new SpannableStringBuilder();
        } else {
            mBuilder.delete(0, mBuilder.length());
        }
        if (mColorSpan == null) {
            mColorSpan = new ForegroundColorSpan(0xFF323232);
        }
        mBuilder.append(text1);
        mBuilder.append(text2);
        mBuilder.setSpan(mColorSpan, text1.length(), mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mBuilder;
    }

    /**
     * The button is looked up on each call, and each view is null-checked so a layout without
     * these ids is skipped.
     */
    private void hideGuardSection() {
        View guardButton = findViewById(R.id.btnGuard);
        if (guardButton != null) {
            guardButton.setVisibility(View.GONE);
        }
        if (guardRecyclerView != null) {
            guardRecyclerView.setVisibility(View.GONE);
        }
        if (noGuard != null) {
            noGuard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the request tagged "getUserEvaList" before the base class tears down.
        OneHttpUtil.cancel("getUserEvaList");
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Returns early when ClickUtil.canClick() reports false, so taps that arrive too quickly
        // are dropped.
        if (!ClickUtil.canClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.copyId) {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Empty label, with the profile's uid as the copied text.
            ClipData clipData = ClipData.newPlainText("", mToUid);
            cm.setPrimaryClip(clipData);
            ToastUtil.show("复制成功");
        } else if (id == R.id.btn_gift2) {
            GiftCabActivity.forward(mContext, mToUid);
        } else if (id == R.id.btnDynamic) {
            // The nickname comes from the host activity's JSON and is passed along with the uid.
            JSONObject obj = ((UserHomeNewActivity) mContext).getUserObj();
            MyDynamicActivity.forward(mContext, mToUid, obj.getString("user_nickname"));
        }
    }
}
