/*
 * Runs a prize wheel screen. main requests the prize list and rules, and the reply fills titles
 * and icons and hands them to the wheel view. A throttled start tap calls drawPrize, which asks
 * the server for a result and spins the wheel to the slot whose id matches. The wheel is stopped
 * 1.5 s later, and a toast with the prize follows 2 s after that. The list, the arrays and rel
 * carry state between these asynchronous callbacks.
 */
package com.pelbelia.main.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.LuckyBean;
import com.pelbelia.main.bean.LuckyResult;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.views.BonusViewHolder;
import com.pelbelia.main.views.LuckyPanView;
import com.pelbelia.main.views.LuckyView;

import java.util.List;

public class ZhuanpanActivity extends AbsActivity {
    LuckyView mlucky;

    LuckyPanView panView;
    TextView tvRule;
    private View id_start_btn;
    List<LuckyBean> list;
    String[] titles;
    /**
     * Bitmaps indexed like list; a slot stays null until the Glide load for that index delivers
     * its bitmap.
     */
    Bitmap[] icons = null;
    int[] mArcColors;
    int cunt = 1;
    private BonusViewHolder mBonusViewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_luck;
    }

    @Override
    protected void main() {

        // The reply handler writes to tvRule and panView, which are assigned on the lines just
        // below this call.
        loadData();
        mlucky = findViewById(R.id.lucky);
        panView = findViewById(R.id.lucky1);
        tvRule = findViewById(R.id.tvRule);

        id_start_btn = findViewById(R.id.id_start_btn);
        id_start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // at most one draw every 5 seconds
                if (time - drawTime < 5000) {
                    return;
                }
                // drawTime is updated before the request goes out, so a tap whose draw fails or is
                // rejected still blocks further taps for the full 5 seconds.
                drawTime = time;
                try {
                    drawPrize();
                } catch (Exception e) {
                }
            }
        });
        findViewById(R.id.jilu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HongjiangHistoryActivity.forward(mContext, CommonAppConfig.getInstance().getUid());
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Only a reply with code 0 and a non-empty info array is used. info[0] is parsed as an object
     * whose list field holds the prize entries and whose rules field holds the text; literal
     * backslash-n pairs in the rules become line breaks.
     */
    private void loadData() {
        MainHttpUtil.getSystemPrizesList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info != null && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    list = JSON.parseArray(obj.getString("list"), LuckyBean.class);
                    String rules = obj.getString("rules");
               rules.replace("\\n", "\n");
                    tvRule.setText(rules.replace("\\n", "\n"));
                    if (list != null) {
                        // The arrays are sized to the list, so index i names the same prize in
                        // titles, icons and list, and drawPrize can pass a list index straight to
                        // luckyStart.
                        titles = new String[list.size()];
                        mArcColors = new int[list.size()];
                        icons = new Bitmap[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            titles[i] = list.get(i).getName();
                            requestWebPhotoBitmap(i, list.get(i).getImage(), list.get(i).getName());
                        }

                        // This runs right after the image loads are requested, so icon slots whose
                        // bitmap has not arrived yet may still be null here.
                        panView.setIcons(icons, mArcColors, titles);
                    }

                }
            }
        });
    }

    /**
     * Prize name from the most recent draw reply that parsed to a non-null result.
     */
    String rel = "";


    /**
     * Loads one prize image as a Bitmap and stores it at index i of icons once Glide delivers it.
     */
    private void requestWebPhotoBitmap(int i, String url, String name) {

        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        icons[i] = resource;

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }

    /**
     * Time in milliseconds of the last accepted start tap. It starts at 0, so the first tap always
     * passes the 5 second check.
     */
    private long drawTime;

    private void drawPrize() {
        MainHttpUtil.drawPrize(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Any other reply, meaning a nonzero code or an empty info, goes to the else
                // branch, which shows the server's message.
                if (code == 0 && info != null && info.length > 0) {
                    LuckyResult bean = JSON.parseObject(info[0], LuckyResult.class);
                    if (bean != null) {
                        Log.i("drawPrize", "onSuccess: " + bean.getName());
                        // Kept in a field, and the delayed toast reads the copy taken below when
                        // this reply arrives, so each toast shows its own draw even when a late
                        // reply and the next draw's reply overlap.
                        rel = bean.getName();
                        for (int i = 0; list != null && i < list.size(); i++) {
                            // Only the first matching id starts the spin. If no id matches, or the
                            // prize list has not loaded, the wheel does not start, but luckyEnd and
                            // the toast still run.
                            if (list.get(i).getId() == bean.getId()) {
                                panView.luckyStart(i);
                                break;
                            }
                        }
                    }
                    final String rel = ZhuanpanActivity.this.rel;
                    // The two delays chain: luckyEnd runs 1500 ms after the reply and the toast
                    // 2000 ms after that, so the result appears about 3.5 s after the reply.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            panView.luckyEnd(); // 转盘转完以后结束转动

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A name equal to this fixed string gets its own short
                                    // message. Any other name is appended to the reward text.
                                    if ("谢谢参与".equals(rel)) {
                                        ToastUtil.show("谢谢参与～");
                                    } else {
                                        ToastUtil.show("恭喜获得奖励：" + rel);
                                    }
                                }
                            }, 2000);

                        }
                    }, 1500);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
