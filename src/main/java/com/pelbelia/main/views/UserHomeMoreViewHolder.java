/*
 * Fills a smaller profile panel with the user's labels, evaluations, gifts and gift total, taken
 * from the JSON object that the hosting UserHomeNewActivity holds. init() finds the views and
 * attaches one adapter to each of three horizontal RecyclerViews. loadData() fills them once,
 * choosing for each list between the list itself and its placeholder. The single click handler
 * opens the gift cabinet for the profile's uid, so init must run before loadData or any click.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.GiftCabActivity;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.adapter.UserHomeGiftAdapter;
import com.pelbelia.main.adapter.UserHomeLabelAdapter;
import com.pelbelia.main.bean.GiftCabBean;
import com.pelbelia.main.bean.UserHomeLabelBean;
import com.pelbelia.one.views.AbsUserHomeViewHolder;

import java.util.List;

public class UserHomeMoreViewHolder extends AbsUserHomeViewHolder implements View.OnClickListener {


    /**
     * Set from the first constructor argument through processArguments and passed to the gift
     * cabinet screen.
     */
    private String mToUid;
    private UserHomeLabelAdapter userHomeLabelAdapter;
    private UserHomeLabelAdapter userHomeLabelAdapter2;
    private UserHomeGiftAdapter userHomeGiftAdapter;
    private RecyclerView labelRecyclerView;
    private RecyclerView label2RecyclerView;
    private RecyclerView giftRecyclerView;

    private View noLabel;
    private View noLabel2;
    private View noGift;
    private TextView giftCount;

    public UserHomeMoreViewHolder(Context context, ViewGroup parentView, String toUid) {
        super(context, parentView, toUid);
    }

    @Override
    protected void processArguments(Object... args) {
        // The first argument is cast to String, so a non-String first argument throws
        // ClassCastException.
        mToUid = (String) args[0];
    }


    @Override
    public void loadData() {
        // mContext must be a UserHomeNewActivity; with no user JSON yet, the method returns and
        // draws nothing.
        JSONObject obj = ((UserHomeNewActivity) mContext).getUserObj();
        if (obj == null) {
            return;
        }
        // Returns early unless isFirstLoadData() reports true, so the lists are filled at most
        // once.
        if (!isFirstLoadData()) {
            return;
        }


        // Null-checked so that a layout without the gift_count id is skipped.
        if (giftCount != null) {
            giftCount.setText(obj.getString("gift_total"));
        }
        List<UserHomeLabelBean> userHomeLabelBeans = JSON.parseArray(obj.getString("label_list"), UserHomeLabelBean.class);
        // evaluate_list is parsed as the same label bean type and feeds the second label row.
        List<UserHomeLabelBean> userHomeLabelBeans2 = JSON.parseArray(obj.getString("evaluate_list"), UserHomeLabelBean.class);
        List<GiftCabBean> giftBeanList = JSON.parseArray(obj.getString("gift_list"), GiftCabBean.class);//礼物


        // A null or empty parse result hides the list and shows its placeholder; only a non-empty
        // list is handed to the adapter.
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


    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home_more;
    }

    @Override
    public void init() {
        // These lookups must run before loadData, which uses the views and adapters without null
        // checks.
        labelRecyclerView = findViewById(R.id.labelRecyclerView);
        label2RecyclerView = findViewById(R.id.label2RecyclerView);
        giftRecyclerView = findViewById(R.id.giftRecyclerView);
        noLabel = findViewById(R.id.no_label);
        noLabel2 = findViewById(R.id.no_label2);
        noGift = findViewById(R.id.no_gift);
        giftCount = findViewById(R.id.gift_count);
        findViewById(R.id.btn_gift2).setOnClickListener(this);


        // All three lists scroll horizontally.
        labelRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        label2RecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        userHomeLabelAdapter = new UserHomeLabelAdapter();
        userHomeLabelAdapter2 = new UserHomeLabelAdapter();
        userHomeGiftAdapter = new UserHomeGiftAdapter();

        labelRecyclerView.setAdapter(userHomeLabelAdapter);
        label2RecyclerView.setAdapter(userHomeLabelAdapter2);
        giftRecyclerView.setAdapter(userHomeGiftAdapter);


    }


    @Override
    public void onClick(View view) {
        // Only the gift button is wired to this listener; any other id does nothing.
        if (view.getId() == R.id.btn_gift2) {
            GiftCabActivity.forward(mContext, mToUid);
        }
    }
}
