/*
 * Chat overlay for an anchor view that shows a message list with chat and gift buttons, and polls
 * a user's coin balance once a minute. The constructor stores the target uid and show id, then
 * starts a Timer. Each tick calls CommonHttpUtil.getUserCoin and writes the returned coin field
 * into toCoin. Button taps go to the hosting ChatAnchorActivity, messages arrive through
 * setMsgList, and release must be called to stop the polling timer.
 */
package com.pelbelia.one.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.one.R;
import com.pelbelia.one.activity.ChatAnchorActivity;
import com.pelbelia.one.adapter.LiveChatAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatAnchorViewHolder extends AbsChatLiveViewHolder {

    private RecyclerView msgRecyclerView;
    private LiveChatAdapter mAdapter;
    private TextView toCoin;
    /**
     * Polling timer created in loadData, then cancelled and cleared in release.
     */
    private Timer timer;
    private String mToUid;
    private String showid;

    public ChatAnchorViewHolder(Context context, ViewGroup parentView, int chatType,String toUid,String showid) {
        super(context, parentView, chatType);
        mToUid = toUid;
        this.showid = showid;
       // Starts polling at construction, so every instance has a live timer until release runs.
       loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_chat_anchor;
    }

    @Override
    public void init() {
        super.init();
        // Chat type 2 also makes the space view visible; other types leave it as the layout sets
        // it.
        if (mChatType==2){
            findViewById(R.id.space).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_chat).setOnClickListener(this);
        findViewById(R.id.btn_gift).setOnClickListener(this);
        toCoin = findViewById(R.id.toCoin);
        msgRecyclerView = findViewById(R.id.msgRecyclerView);
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new LiveChatAdapter();
        msgRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取或刷新用户的最新金币余额
     */
    private void loadData() {

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                CommonHttpUtil.getUserCoin(mToUid,showid, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                       // Only code 0 updates the balance: the first info entry is parsed as JSON
                       // and its coin field is shown as text.
                       if (code == 0){
                           JSONObject obj = JSONObject.parseObject(info[0]);
                           String coin = obj.getString("coin");
                           toCoin.setText(coin);
                       }
                        // The server message is toasted on every response, whether or not the code
                        // is 0.
                        ToastUtil.show(msg);
                    }
                });
            }
        };
        // The first request runs 500 ms after scheduling and then repeats with a 60000 ms delay,
        // e.g. at 0.5 s, 60.5 s and 120.5 s if each run is instant.
        timer.schedule(timerTask, 500, 60000);
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by canClick return before the base class handles the click.
        if (!canClick()){
            return;
        }
        super.onClick(v);
        int id = v.getId();
         // mContext must be a ChatAnchorActivity; each button hands the opening of its window to
         // it.
         if (id == R.id.btn_chat) {
            ((ChatAnchorActivity)mContext).openChatWindow();

        } else if (id == R.id.btn_gift) {

            ((ChatAnchorActivity)mContext).openGiftWindow();

        }
    }



    /**
     * 设置消息列表
     */
    public void setMsgList(List<V2TIMMessage> messageList) {
        mAdapter.setNewData(messageList);
        // Scrolls to the last index so the newest message is visible after the list is replaced.
        msgRecyclerView.scrollToPosition(messageList.size()-1);
    }

    @Override
    public void release() {
        // Because the field is cleared after cancel, a second release call skips this block.
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
        super.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
