/*
 * Shows a centred 281x466dp dialog with the bonus rank rule from the app config. The full text
 * goes into tv1 with literal backslash-n sequences turned into line breaks. The same rule is then
 * split on "|" into rows for RankDetailAdapter, and the acknowledge button closes the dialog.
 */
package com.pelbelia.main.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.RankDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankDetailFragment extends AbsDialogFragment {

   private RecyclerView recyclerView;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rank_detail;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DpUtil.dp2px(281);
        params.height = DpUtil.dp2px(466);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        // The layout manager is set before any return below, so the list is ready even when no
        // adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        String bonus_rank_rule = CommonAppConfig.getInstance().getConfig().getBonus_rank_rule();
        //处理换行
        TextView tv=(TextView) findViewById(R.id.tv1);
        if (bonus_rank_rule != null) {
            // Replaces the two characters backslash and n with a real newline, so "A\nB" written
            // literally in the config shows as two lines.
            tv.setText(bonus_rank_rule.replace("\\n","\n"));
        }
        // A null or empty rule stops here, leaving the list without an adapter.
        if (TextUtils.isEmpty(bonus_rank_rule))return;
        // CR LF pairs are removed before splitting on a literal pipe. For example "A|B\r\n|C"
        // becomes "A|B|C" and then the rows A, B and C. Trailing empty pieces are dropped, so
        // "A|B|" gives only two rows.
        String[] rules = bonus_rank_rule.replaceAll("\r\n", "")
                .split("\\|");
        List<String> list = new ArrayList<>();
        for (String s : rules) {
            list.add(s);
        }

        RankDetailAdapter adapter = new RankDetailAdapter(list);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    @Override
    protected boolean canCancel() {
        return true;
    }

}
