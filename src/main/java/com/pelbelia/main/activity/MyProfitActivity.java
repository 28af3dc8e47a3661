/*
 * Shows the user's votes balance and buttons that open the cash record, invite cash and expense
 * screens. The balance comes from getBaseInfo, whose callback array carries the UserBean in slot
 * 0.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 我的收益: 钻石余额和各收益明细的入口
 */
public class MyProfitActivity extends AbsActivity {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, MyProfitActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_profit;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.profit_title));
        // Each button only opens its screen; none of them depends on the balance having loaded.
        findViewById(R.id.btn_cash_record).setOnClickListener(v -> CashRecordActivity.forward(mContext));
        findViewById(R.id.btn_invite_cash).setOnClickListener(v -> InviteCashAllActivity.forward(mContext));
        findViewById(R.id.btn_expend).setOnClickListener(v -> ExpendActivity.forward(mContext));
        TextView votes = findViewById(R.id.votes);
        MainHttpUtil.getBaseInfo(new CommonCallback<Object[]>() {
            @Override
            public void callback(Object[] bean) {
                // A null slot 0 leaves the votes view as laid out.
                if (bean[0] != null) {
                    votes.setText(((UserBean) bean[0]).getVotes());
                }
            }
        });
    }
}
