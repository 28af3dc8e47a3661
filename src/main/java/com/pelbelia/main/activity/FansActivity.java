/*
 * One screen with three tabs (fans, visitors and users who booked me) sharing a single
 * CommonRefreshView. mType is set from the launch extra and later by the radio group. It picks the
 * adapter, the request and the bean class that processData parses into. Each tab change reloads
 * from the start. Fan and visitor rows are UserBean and open the user's home page or a private
 * chat, while booking rows are SubcribeAudBean.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.Fans2Adapter;
import com.pelbelia.main.adapter.FansAdapter;
import com.pelbelia.main.adapter.SubcribeAudAdapter;
import com.pelbelia.main.bean.SubcribeAudBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.http.OneHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 我的粉丝, 访客, 预约我的
 */
public class FansActivity extends AbsActivity implements FansAdapter.ActionListener, Fans2Adapter.ActionListener, OnItemClickListener<SubcribeAudBean> {

    /**
     * Radio button IDs in tab order, so TABS[mType] is the button for type mType.
     */
    private static final int[] TABS = {R.id.btn_fans, R.id.btn_visit, R.id.btn_subcribe};
    private int mType;
    /**
     * Indexed by mType (0 FansAdapter, 1 Fans2Adapter, 2 SubcribeAudAdapter), so the order must
     * match TABS and the branches in loadData.
     */
    private RefreshAdapter[] mAdapters;
    private CommonRefreshView mRefreshView;

    public static void forward(Context context) {
        forward(context, 0);
    }

    /**
     * @param type 0 粉丝 1 访客 2 预约我的
     */
    public static void forward(Context context, int type) {
        context.startActivity(new Intent(context, FansActivity.class).putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.fans_title));
        // Must be 0, 1 or 2, because it indexes TABS and mAdapters directly.
        mType = getIntent().getIntExtra("type", 0);
        FansAdapter fansAdapter = new FansAdapter(mContext);
        fansAdapter.setActionListener(this);
        Fans2Adapter visitAdapter = new Fans2Adapter(mContext);
        visitAdapter.setActionListener(this);
        SubcribeAudAdapter subcribeAdapter = new SubcribeAudAdapter(mContext);
        subcribeAdapter.setOnItemClickListener(this);
        mAdapters = new RefreshAdapter[]{fansAdapter, visitAdapter, subcribeAdapter};
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext));
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_fans);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper() {
            @Override
            public RefreshAdapter getAdapter() {
                // Returns the adapter for the current tab, so it follows mType as tabs switch.
                return mAdapters[mType];
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Type 0 loads fans and 1 loads visitors, and every other value loads bookings
                // through OneHttpUtil.
                if (mType == 0) {
                    MainHttpUtil.getFansList(p, callback);
                } else if (mType == 1) {
                    MainHttpUtil.getVisitList(p, callback);
                } else {
                    OneHttpUtil.getSubcribeMeList(p, callback);
                }
            }

            @Override
            public List processData(String[] info) {
                // Arrays.toString joins the info strings as "[a, b]", which parses as one JSON
                // array when each entry is a JSON object; for example, {"id":1} and {"id":2}
                // become [{"id":1}, {"id":2}]. Type 2 parses SubcribeAudBean, and the others parse
                // UserBean.
                return JSON.parseArray(Arrays.toString(info), (Class) (mType == 2 ? SubcribeAudBean.class : UserBean.class));
            }

            @Override
            public void onRefreshSuccess(List list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        // Checked before the listener is attached, so startup does not trigger an extra reload;
        // main loads once itself below.
        radioGroup.check(TABS[mType]);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any ID other than the first two maps to 2.
                mType = checkedId == TABS[0] ? 0 : checkedId == TABS[1] ? 1 : 2;
                // Reloads from scratch for the newly chosen tab.
                mRefreshView.initData();
            }
        });
        mRefreshView.initData();
    }

    @Override
    public void onItemClick(UserBean bean) {
        // Clicking a UserBean row opens that user's home page by getId.
        RouteUtil.forwardUserHome(bean.getId());
    }

    /**
     * 点击粉丝或访客: 私信
     */
    @Override
    public void onMsgClick(UserBean bean) {
        // Passes the row's follow and block flags, auth == 1 and isdisturb == 1 straight into the
        // chat screen.
        ChatRoomActivity.forward(mContext, bean, bean.isFollowing(), bean.isBlacking(), bean.getAuth() == 1, bean.getIsdisturb() == 1);
    }

    @Override
    public void onItemClick(SubcribeAudBean bean, int position) {
        // Booking rows identify the user by getUid rather than getId.
        RouteUtil.forwardUserHome(bean.getUid());
    }
}
