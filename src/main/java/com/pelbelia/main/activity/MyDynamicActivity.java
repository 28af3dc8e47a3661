/*
 * Lists one user's dynamics in a three-column grid. The toUid extra selects whose dynamics are
 * loaded, in one request, and the nickname extra fills the title. Tapping an image or video item
 * opens PhotoDetailActivity with a single picture URL.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.adapter.UserHomeDynamicAdapter;
import com.pelbelia.im.bean.DynamicBean;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用户的动态, 点击图片查看大图
 */
public class MyDynamicActivity extends AbsActivity {

    public static void forward(Context context, String toUid, String nickname) {
        context.startActivity(new Intent(context, MyDynamicActivity.class).putExtra("toUid", toUid).putExtra("nickname", nickname));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_cab;
    }

    @Override
    protected void main() {
        // Inserts the nickname extra into the dynamic_title format string.
        setTitle(String.format(WordUtil.getString(R.string.dynamic_title), getIntent().getStringExtra("nickname")));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Starts empty; the data is set when the response arrives.
        final UserHomeDynamicAdapter adapter = new UserHomeDynamicAdapter(new ArrayList<DynamicBean>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                DynamicBean bean = adapter.getData().get(position);
                // Type 0 items do nothing; type 1 opens the first thumb, and any other type opens
                // the video thumbnail.
                if (bean.getType() != 0) {
                    PhotoDetailActivity.forward(mContext, bean.getType() == 1 ? bean.getThumbs().get(0) : bean.getVideo_thumb());
                }
            }
        });
        MainHttpUtil.getUserDynamic(getIntent().getStringExtra("toUid"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Each info entry is one dynamic's JSON object, so Arrays.toString yields "[a,
                    // b]", which parses as a JSON array of DynamicBean. A non-zero code leaves the
                    // grid empty.
                    adapter.setNewData(JSON.parseArray(Arrays.toString(info), DynamicBean.class));
                }
            }
        });
    }
}
