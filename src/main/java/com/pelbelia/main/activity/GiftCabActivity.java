/*
 * Shows the gifts a user has received. The target uid comes from the "toUid" extra, and one
 * request fetches both the total and the list. The total goes into a text view and the list into a
 * four-column grid.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.UserHomeGiftAdapter;
import com.pelbelia.main.bean.GiftCabBean;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 礼物柜: 用户收到的礼物
 */
public class GiftCabActivity extends AbsActivity {

    public static void forward(Context context, String toUid) {
        context.startActivity(new Intent(context, GiftCabActivity.class).putExtra("toUid", toUid));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_cab;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.gift_cab_title));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Four gifts per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        final UserHomeGiftAdapter adapter = new UserHomeGiftAdapter();
        recyclerView.setAdapter(adapter);
        MainHttpUtil.getGiftCab(getIntent().getStringExtra("toUid"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only the first info entry is read; a non-zero code or empty info leaves the grid
                // empty and the total unset, with no message.
                if (code == 0 && info.length > 0) {
                    // info[0] is a JSON object whose gift_total is formatted into
                    // R.string.gift_cab_total and whose gift_list is parsed as a GiftCabBean
                    // array.
                    JSONObject obj = JSON.parseObject(info[0]);
                    ((TextView) findViewById(R.id.gift_count)).setText(String.format(WordUtil.getString(R.string.gift_cab_total), obj.getString("gift_total")));
                    adapter.setNewData(JSON.parseArray(obj.getString("gift_list"), GiftCabBean.class));
                }
            }
        });
    }
}
