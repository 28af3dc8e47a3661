/*
 * A bottom sheet that loads the gift list into a four-column grid, lets the user select one gift
 * and sends it to the peer given in the touid argument. The selection lives in mGift. Each tap
 * rebinds the grid so only that item is highlighted, and the send button does nothing until a gift
 * is chosen.
 */
package com.pelbelia.im.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.im.R;

import java.util.Arrays;

/**
 * 私信里送礼物: 礼物列表, 选中一个后赠送给对方
 */
public class ChatGiftDialogFragment extends AbsDialogFragment {

    private JSONObject mGift;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_chat_gift;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        // Full width, content height, anchored to the bottom of the screen.
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        final BaseQuickAdapter<JSONObject, BaseViewHolder> adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_chat_gift) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                ImgLoader.display(mContext, item.getString("thumb"), helper.getView(R.id.gift_img));
                helper.setText(R.id.gift_name, item.getString("name"));
                helper.setText(R.id.gift_price, item.getString("needcoin") + CommonAppConfig.getInstance().getCoinName());
                // Compared by identity with the selected object, so after setNewData replaces the
                // items no old selection matches.
                helper.itemView.setBackgroundColor(item == mGift ? 0xFFFFD6E8 : Color.TRANSPARENT);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Rebinding everything moves the highlight off the previously selected item.
                mGift = adapter.getData().get(position);
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        CommonHttpUtil.getGiftList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // info holds one JSON string per gift; Arrays.toString joins them as [a, b],
                    // which parses as a JSON array. Only code 0 loads the list.
                    adapter.setNewData(JSON.parseArray(Arrays.toString(info), JSONObject.class));
                }
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGift != null) {
                    // Requires a touid string in the fragment arguments. The server message is
                    // shown whatever the result, and the dialog closes only on code 0.
                    CommonHttpUtil.sendGift(getArguments().getString("touid"), mGift.getString("id"), new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            ToastUtil.show(msg);
                            if (code == 0) {
                                dismiss();
                            }
                        }
                    });
                }
            }
        });
    }
}
