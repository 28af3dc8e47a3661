/*
 * Shows the invite rules as a list. main sets up a RecyclerView with a non-scrolling layout
 * manager and an InviteRulesAdapter, then loadData fills it from the bonus agent rule text in the
 * app config, one row per line. A back button closes the screen, and a config request is sent
 * after the list is filled.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.InviteRulesAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InviteActivity3 extends AbsActivity {

    private InviteRulesAdapter adapter;
    private RecyclerView recyclerView;
    private String bonusAgentRule;

    public static void forward(Context context) {
        Intent intent = new Intent(context, InviteActivity3.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inviet3;
    }

    @Override
    protected void main() {
        setTitle("邀请规则");
        recyclerView = findViewById(R.id.rulesRecycleView);
        // Both scroll directions are turned off, so the RecyclerView itself never scrolls: every
        // row is laid out and the list does not react to drags.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new InviteRulesAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Reads the config CommonAppConfig already holds, so the list shows what was cached before
        // the getConfig request below returns.
        loadData();

        CommonHttpUtil.getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {

            }
        });

    }

    private void loadData() {
        bonusAgentRule = CommonAppConfig.getInstance().getConfig().getBonus_agent_rule();
        if(!TextUtils.isEmpty(bonusAgentRule)){
            // Splits only on CRLF pairs; for example, "A\r\nB\r\n" gives [A, B] because split
            // drops trailing empty strings. A lone newline stays inside a row, and null or empty
            // text leaves the adapter without data.
            String[] rules = bonusAgentRule.split("\r\n");
            Log.d("邀请奖励规则", Arrays.toString(rules));
            List<String> ruleList = new ArrayList<>();
            for (String rule: rules) {
                ruleList.add(rule);
                // The same list is handed to the adapter after every add, so once the loop ends it
                // holds all lines in order.
                adapter.setNewData(ruleList);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
