/*
 * Lists the customer service agents returned by the server and opens a chat with the one tapped.
 * main builds the list, sets the click handler and calls loadData once, and a successful response
 * replaces the adapter's data.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.CustomServiceBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.CustomServiceAdapter;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 功能描述：在线客服
 */
public class CustomServiceActivity extends AbsActivity {

    private RecyclerView recyclerView;
    private CustomServiceAdapter mAdapter;

    public static void forward(Context context){
        Intent intent = new Intent(context, CustomServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_service;
    }

    @Override
    protected void main() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new CustomServiceAdapter();
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped agent's fields are copied into a UserBean for the chat screen. Its
                // signature goes into the static ChatRoomActivity.kefuSign before forwarding, so
                // that value is already set when the chat opens.
                CustomServiceBean serviceBean = mAdapter.getData().get(position);
                UserBean userBean = new UserBean();
                userBean.setId(serviceBean.getUid());
                userBean.setAvatar(serviceBean.getAvatar());
                userBean.setAvatarThumb(serviceBean.getAvatar());
                userBean.setUserNiceName(serviceBean.getUser_nickname());
                userBean.setOnLineStatus(serviceBean.getOnline());
                ChatRoomActivity.kefuSign = serviceBean.getSignature();
                ChatRoomActivity.forward(mContext, userBean,false,false, true, false,true);

            }
        });

        loadData();
    }


    private void loadData() {
        MainHttpUtil.getSystemCustomerServiceList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Arrays.toString joins info into bracketed, comma-separated text that
                    // parseArray reads as a JSON array. A null or empty result leaves the current
                    // list in place, and a nonzero code changes nothing.
                    List<CustomServiceBean> list = JSONArray.parseArray(Arrays.toString(info), CustomServiceBean.class);
                    if (list == null) {
                        return;
                    }
                    if (list.isEmpty()) {
                        return;
                    }
                    mAdapter.setNewData(list);
                }
            }
        });
    }

}
