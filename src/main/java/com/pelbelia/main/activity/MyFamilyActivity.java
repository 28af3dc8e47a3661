/*
 * Shows the current user's family: a header card filled from one request, and a paged member list
 * below it that is fetched only after that request has supplied the family id. Pull-to-refresh
 * reloads both in that order. Load-more fetches only the next member page. A search box in the
 * list header swaps the shown rows for the matches of a typed uid. The fields page, mFamilyId and
 * mFamilyUserBeans are shared by these paths: page picks which member page comes next, and the
 * kept list grows page by page while a search shows its results without touching it.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.FamilyUserAdapter;
import com.pelbelia.main.bean.FamilyBaseInfoBean;
import com.pelbelia.main.bean.FamilyUserBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyActivity extends AbsActivity {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView memberRecyclerView;
    private FamilyUserAdapter familyUserAdapter;

    /**
     * 1-based member page. Refresh and an emptied search box set it back to 1, and load-more adds
     * one before asking.
     */
    private int page = 1;
    /**
     * Holds 0 (no family) until the base info arrives. Member and search requests send whatever
     * value it holds at that moment.
     */
    private int mFamilyId = 0;
    /**
     * The member list shown outside a search. A page-1 answer replaces this reference with the
     * parsed list and later pages are appended to it, and after each member page the adapter is
     * handed this list.
     */
    private List<FamilyUserBean> mFamilyUserBeans = new ArrayList<>();
    private EditText editSearch;


    /**
     * Starts the screen with no extras; everything it shows comes from the requests made in main.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, MyFamilyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_family;
    }

    private RoundedImageView avatar;
    private TextView familyName;
    private TextView familyOwnerName;
    private TextView familyId;
    private TextView familyAllIncome;
    private TextView familyMemberCount;
    private TextView myCommission;
    private TextView policy;


    @Override
    protected void main() {
        avatar = findViewById(R.id.avatar);
        familyName = findViewById(R.id.family_name);
        familyOwnerName = findViewById(R.id.family_owner_name);
        familyId = findViewById(R.id.family_id);
        familyAllIncome = findViewById(R.id.family_all_income);
        familyMemberCount = findViewById(R.id.family_member_count);
        myCommission = findViewById(R.id.my_commission);
        policy = findViewById(R.id.policy);

        memberRecyclerView = findViewById(R.id.memberRecyclerView);
        // Both scroll directions are turned off for the member list, so it does not scroll on its
        // own; further pages come through the refresh layout's load-more listener set below.
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        familyUserAdapter = new FamilyUserAdapter();
        memberRecyclerView.setAdapter(familyUserAdapter);

        familyUserAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The clicked member's uid and family id are passed on to the member income
                // screen.
                FamilyUserBean familyUserBean = familyUserAdapter.getData().get(position);
                FamilyUserIncomeActivity.forward(mContext, familyUserBean.getUid(), familyUserBean.getFamilyid());
            }
        });

        // Inflated with no parent, so the root's XML layout params are not applied; the params set
        // after the watcher make the header fill the list's width.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.family_user_header, null);
        editSearch = headerView.findViewById(R.id.edit_search);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restarts paging from page 1 and reloads the full list. Digits are
                // parsed as a decimal uid and sent as a search; other text searches nothing.
                String uid = editSearch.getText().toString().trim();
                if (TextUtils.isEmpty(uid)) {
                    page = 1;
                    loadMemberInfo();
                } else if (TextUtils.isDigitsOnly(uid)) {
                    int searchUid = Integer.parseInt(uid);
                    searchMemberInfo(searchUid);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // As a header, the search box stays above the member rows and is kept when setNewData
        // replaces the rows.
        familyUserAdapter.addHeaderView(headerView);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Refresh goes through loadData, so the header card is fetched again before page 1 of the
        // members; load-more skips the card and asks for the next member page directly.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadMemberInfo();
            }
        });
        loadData();
    }

    private void loadData() {
        loadBaseInfo();
    }

    /**
     * The answer's first info element is a JSON object whose baseInfo value is itself JSON text
     * for the family bean, next to sumCount and sumProf, which are shown as given.
     */
    private void loadBaseInfo() {
        MainHttpUtil.getMyFamilyInfo(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    String baseInfo = JSONObject.parseObject(info[0]).getString("baseInfo");
                    String sumCount = JSONObject.parseObject(info[0]).getString("sumCount");
                    String sumProf = JSONObject.parseObject(info[0]).getString("sumProf");
                    FamilyBaseInfoBean familyBaseInfoBean = JSONObject.parseObject(baseInfo, FamilyBaseInfoBean.class);
                    familyAllIncome.setText(sumProf);
                    familyMemberCount.setText(sumCount);
                    ImgLoader.display(mContext, familyBaseInfoBean.getBadge(), avatar);
                    familyName.setText(familyBaseInfoBean.getName());
                    familyOwnerName.setText(familyBaseInfoBean.getNickName());
                    // Stored before loadMemberInfo runs, because the member request sends
                    // mFamilyId; the family id text view shows the bean's uid, not this id.
                    mFamilyId = familyBaseInfoBean.getId();
                    familyId.setText(familyBaseInfoBean.getUid() + "");
                    // getDivide_family() is shown with a percent sign appended, so 10 reads as
                    // 10%.
                    myCommission.setText(familyBaseInfoBean.getDivide_family() + "%");
                    policy.setText(familyBaseInfoBean.getPolicy());

                    // Members are requested only after the card succeeds, so in this case the
                    // refresh indicator is finished by loadMemberInfo.
                    loadMemberInfo();
                } else if (smartRefreshLayout.isRefreshing()) {
                    // No family or a failed call: the members are not loaded, so the refresh ends here.
                    smartRefreshLayout.finishRefresh();
                }
            }
        });
    }

    private void loadMemberInfo() {
        MainHttpUtil.getFamilyMembers(page, mFamilyId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    String list = JSONObject.parseObject(info[0]).getString("list");
                    // This local list shadows the field of the same name; the field is reached
                    // through MyFamilyActivity.this below.
                    List<FamilyUserBean> mFamilyUserBeans = JSONArray.parseArray(list, FamilyUserBean.class);
                    if (mFamilyUserBeans == null) {
                        mFamilyUserBeans = new ArrayList<>();
                    }
                    // Page 1 replaces the kept list. Later pages are appended to it, and an empty
                    // page (or one without a list) marks the end of the data.
                    if (page == 1) {
                        if (smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh();
                        }
                        // Keeping the parsed list itself means a later page's addAll grows the
                        // very list the adapter was given.
                        MyFamilyActivity.this.mFamilyUserBeans = mFamilyUserBeans;
                    } else {
                        if (mFamilyUserBeans == null || mFamilyUserBeans.isEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        MyFamilyActivity.this.mFamilyUserBeans.addAll(mFamilyUserBeans);
                    }
                    familyUserAdapter.setNewData(MyFamilyActivity.this.mFamilyUserBeans);
                } else {
                    // On a nonzero code a first page only ends the refresh, leaving the shown rows
                    // as they were; a later page ends load-more as if no data remained.
                    if (page == 1) {
                        if (smartRefreshLayout.isRefreshing()) {
                            smartRefreshLayout.finishRefresh();
                        }
                    } else {
                        if (smartRefreshLayout.isLoading()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }
        });
    }

    /**
     * The result is handed to the adapter only and never stored in mFamilyUserBeans, so clearing
     * the box brings the full list back by reloading page 1.
     */
    private void searchMemberInfo(int uid) {
        // A search always asks for the first page of matches, whatever page the list has reached.
        MainHttpUtil.getFamilyMember(1, mFamilyId, uid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // An answer for text that has since changed or been cleared is dropped.
                if (code == 0 && String.valueOf(uid).equals(editSearch.getText().toString().trim())) {
                    String list = JSONObject.parseObject(info[0]).getString("list");
                    List<FamilyUserBean> mFamilyUserBeans = JSONArray.parseArray(list, FamilyUserBean.class);
                    familyUserAdapter.setNewData(mFamilyUserBeans);
                }
            }
        });

    }
}
