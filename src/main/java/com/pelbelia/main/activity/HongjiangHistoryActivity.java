/*
 * Lists the prize records for the user in the "uid" extra. One request loads all the records,
 * which are parsed as UserBean rows for ZhongjiangAdapter, and an empty-state view shows when
 * there are none.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.ZhongjiangAdapter;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 中奖记录: 用户在转盘抽中的奖品, content 为奖品和时间
 */
public class HongjiangHistoryActivity extends AbsActivity {

    public static void forward(Context context, String uid) {
        Intent intent = new Intent(context, HongjiangHistoryActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hongjiang_history;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.prize_record));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        final ZhongjiangAdapter adapter = new ZhongjiangAdapter(mContext);
        recyclerView.setAdapter(adapter);
        MainHttpUtil.getPrizeRecords(getIntent().getStringExtra("uid"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Non-zero codes show the server message and leave the list and the empty view
                // unchanged.
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // The info strings joined by Arrays.toString form one JSON array, and an empty
                // info gives "[]", which parses to an empty list and shows no_data.
                List<UserBean> list = JSON.parseArray(Arrays.toString(info), UserBean.class);
                adapter.refreshData(list);
                findViewById(R.id.no_data).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
