/*
 * Daily check-in panel laid over its parent. setData fills a row with one cell per reward day, and
 * show and dismiss attach and detach the content view. The sign button asks the server for today's
 * reward. On a success code the panel removes itself and then tells the registered
 * BonusResultCallback, so the caller should set the callback before the user can tap.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.BonusBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.List;

/**
 * 每日签到: 盖在页面上, 列出每天的奖励, 点签到领取当天的奖励
 */
public class BonusViewHolder extends AbsViewHolder {

    private LinearLayout mDayGroup;
    private TextView mCountDay;
    private BonusResultCallback mBonusResultCallback;

    public BonusViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_bonus;
    }

    @Override
    public void init() {
        mDayGroup = findViewById(R.id.day_group);
        mCountDay = findViewById(R.id.count_day);
        findViewById(R.id.btn_sign).setOnClickListener(v -> sign());
    }

    /**
     * bonusDay 为今天要签的第几天, 之前的天已签
     */
    public void setData(List<BonusBean> list, int bonusDay, String countDay) {
        // countDay is inserted as a string into the bonus_count_day format.
        mCountDay.setText(String.format(WordUtil.getString(R.string.bonus_count_day), countDay));
        for (BonusBean bean : list) {
            TextView day = new TextView(mContext);
            day.setGravity(Gravity.CENTER);
            day.setText(String.format(WordUtil.getString(R.string.bonus_day), bean.getDay()) + "\n+" + bean.getCoin());
            // Each cell gets one of three colours: days below bonusDay get the first, the day
            // equal to bonusDay gets the second, and later days get the third. With bonusDay 3,
            // days 1 and 2 get the first colour, day 3 the second and day 4 onward the third.
            day.setBackgroundColor(bean.getDay() < bonusDay ? 0xffffd700 : bean.getDay() == bonusDay ? 0xffff69b4 : 0xfff2f2f2);
            // Zero width with weight 1 splits the row equally among the cells; cells are appended
            // without clearing mDayGroup, so each call adds another full set.
            mDayGroup.addView(day, new LinearLayout.LayoutParams(0, DpUtil.dp2px(56), 1));
        }
    }

    public void setBonusResultCallback(BonusResultCallback bonusResultCallback) {
        mBonusResultCallback = bonusResultCallback;
    }

    public void show() {
        addToParent();
    }

    public void dismiss() {
        removeFromParent();
    }

    private void sign() {
        MainHttpUtil.getBonus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The server message is shown whatever the code; only code 0 closes the panel and
                // fires the callback.
                ToastUtil.show(msg);
                if (code == 0) {
                    dismiss();
                    if (mBonusResultCallback != null) {
                        mBonusResultCallback.onSuccess();
                    }
                }
            }
        });
    }

    public interface BonusResultCallback {
        void onSuccess();
    }
}
