/*
 * Message page with two tabs: a private-chat list built from the IM SDK's conversations, and a
 * call-record view created on first use. Any conversation change, new conversation or unread-total
 * change reported by the SDK listener reloads the whole list. The SDK supplies the conversations
 * and the server supplies profiles for their user IDs, and the two are merged into ImUserBeans in
 * conversation order. Tapping a row opens the chat room; a long press opens a dialog whose pin,
 * delete and avatar actions come back through the ActionListener methods. The listener is added in
 * init and removed in onDestroy.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.im.bean.ImUserBean;
import com.pelbelia.im.http.ImHttpUtil;
import com.pelbelia.im.utils.ImDateUtil;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.dialog.MainMessageLongClickDialogFragment;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页: 私信会话列表和通话记录
 */
public class MainMessageViewHolder extends AbsMainViewHolder implements RadioGroup.OnCheckedChangeListener,
        MainMessageLongClickDialogFragment.ActionListener {

    /**
     * Holds the call-record view once it exists.
     */
    private ViewGroup mContainer;
    private View mMsgView;
    private View mNoData;
    /**
     * Null until the call tab is first chosen.
     */
    private MyCallRecordViewHolder mCallRecordViewHolder;
    private BaseQuickAdapter<ImUserBean, BaseViewHolder> mAdapter;
    /**
     * Kept in a field so onDestroy can remove the same instance.
     */
    private V2TIMConversationListener mConversationListener;

    public MainMessageViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_message;
    }

    @Override
    public void init() {
        mContainer = findViewById(R.id.msg_container);
        mMsgView = findViewById(R.id.msg_view);
        mNoData = findViewById(R.id.no_data);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new BaseQuickAdapter<ImUserBean, BaseViewHolder>(R.layout.item_main_message) {
            @Override
            protected void convert(BaseViewHolder helper, final ImUserBean bean) {
                ImgLoader.display(mContext, bean.getAvatar(), helper.getView(R.id.avatar));
                // The time text is empty when lastTime is 0, which loadConversations sets for a
                // conversation with no last message; the red point shows only for a positive
                // unread count.
                helper.setText(R.id.name, bean.getUserNiceName())
                        .setText(R.id.msg, bean.lastMessage)
                        .setText(R.id.time, bean.lastTime > 0 ? ImDateUtil.getTimestampString(bean.lastTime) : "")
                        .setText(R.id.red_point, String.valueOf(bean.unReadCount))
                        .setVisible(R.id.red_point, bean.unReadCount > 0)
                        .setVisible(R.id.top, bean.isTop());
                // The listener is set on every bind because the row view is reused for other
                // beans; returning true consumes the long press, so the row click doesn't also
                // fire.
                helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showActionDialog(bean);
                        return true;
                    }
                });
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImUserBean bean = mAdapter.getData().get(position);
                // The bean's follow and block flags, and auth equal to 1, are passed to the chat
                // room.
                ChatRoomActivity.forward(mContext, bean, bean.isFollowing(), bean.isBlacking(), bean.getAuth() == 1, false);
            }
        });
        recyclerView.setAdapter(mAdapter);
        ((RadioGroup) findViewById(R.id.msg_tabs)).setOnCheckedChangeListener(this);
        mConversationListener = new V2TIMConversationListener() {
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                loadConversations();
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                loadConversations();
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                loadConversations();
            }
        };
        // Registered once here; every callback reloads the full list, not just the changed
        // conversations.
        V2TIMManager.getConversationManager().addConversationListener(mConversationListener);
    }

    /**
     * IM 没登录时先登录, 登录后会话变化会重新加载
     */
    @Override
    public void loadData() {
        if (!ImMessageUtil.getInstance().isLoginIM()) {
            ImMessageUtil.getInstance().init();
            ImMessageUtil.getInstance().loginImClient();
        } else {
            loadConversations();
        }
        // Call records reload only while their view is shown.
        if (mCallRecordViewHolder != null && mCallRecordViewHolder.getContentView().getVisibility() == View.VISIBLE) {
            mCallRecordViewHolder.loadData();
        }
    }

    private void loadConversations() {
        ImMessageUtil.getInstance().getConversationList(new CommonCallback<List<V2TIMConversation>>() {
            @Override
            public void callback(final List<V2TIMConversation> list) {
                // With no conversations, the list empties without asking the server.
                if (list.isEmpty()) {
                    showList(new ArrayList<ImUserBean>());
                    return;
                }
                List<String> uids = new ArrayList<>();
                for (V2TIMConversation c : list) {
                    uids.add(c.getUserID());
                }
                // User IDs are joined with commas into one request for all the profiles.
                ImHttpUtil.getImUserInfo(TextUtils.join(",", uids), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        Map<String, ImUserBean> users = new HashMap<>();
                        // Arrays.toString joins the JSON strings into one JSON array; profiles are
                        // keyed by ID, so a repeated ID keeps the last one.
                        for (ImUserBean u : JSON.parseArray(Arrays.toString(info), ImUserBean.class)) {
                            users.put(u.getId(), u);
                        }
                        List<ImUserBean> beans = new ArrayList<>();
                        // Walks the conversations rather than the profiles, so the SDK's order is
                        // kept; a conversation whose user the server didn't return is dropped.
                        for (V2TIMConversation c : list) {
                            ImUserBean bean = users.get(c.getUserID());
                            if (bean != null) {
                                V2TIMMessage last = c.getLastMessage();
                                bean.unReadCount = c.getUnreadCount();
                                bean.lastMessage = ImMessageUtil.getMessageSummary(last);
                                // The SDK timestamp is multiplied by 1000 to get milliseconds for
                                // ImDateUtil, so 12 becomes 12000; without a last message, 0
                                // leaves the time blank.
                                bean.lastTime = last != null ? last.getTimestamp() * 1000 : 0;
                                beans.add(bean);
                            }
                        }
                        showList(beans);
                    }
                });
            }
        });
    }

    private void showList(List<ImUserBean> list) {
        mAdapter.setNewData(list);
        // The empty view shows only when the list is empty.
        mNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean call = checkedId == R.id.btn_call;
        // The first switch to the call tab creates and attaches the holder; later switches reload
        // its data instead.
        if (call && mCallRecordViewHolder == null) {
            mCallRecordViewHolder = new MyCallRecordViewHolder(mContext, mContainer);
            mCallRecordViewHolder.addToParent();
        } else if (call) {
            mCallRecordViewHolder.loadData();
        }
        // The two views swap visibility, so only one tab's content is shown.
        mMsgView.setVisibility(call ? View.GONE : View.VISIBLE);
        if (mCallRecordViewHolder != null) {
            mCallRecordViewHolder.getContentView().setVisibility(call ? View.VISIBLE : View.GONE);
        }
    }

    private void showActionDialog(ImUserBean bean) {
        MainMessageLongClickDialogFragment fragment = new MainMessageLongClickDialogFragment();
        Bundle bundle = new Bundle();
        // The bean goes to the dialog as a Parcelable under "imUserBean".
        bundle.putParcelable("imUserBean", bean);
        fragment.setArguments(bundle);
        fragment.setActionListener(this);
        fragment.show(((AbsActivity) mContext).getSupportFragmentManager(), "MainMessageLongClickDialogFragment");
    }

    @Override
    public void onTopClick(ImUserBean bean) {
        // "c2c_" plus the user ID forms the SDK's one-to-one conversation ID. Passing !isTop flips
        // the pin, and the null callback means the result is ignored.
        V2TIMManager.getConversationManager().pinConversation("c2c_" + bean.getId(), !bean.isTop(), null);
    }

    @Override
    public void onDeleteClick(ImUserBean bean) {
        // Uses the same ID form as pinning; the result is not checked here.
        V2TIMManager.getConversationManager().deleteConversation("c2c_" + bean.getId(), null);
    }

    @Override
    public void onAvatarClick(ImUserBean bean) {
        RouteUtil.forwardUserHome(bean.getId());
    }

    @Override
    public void onDestroy() {
        // Removes the listener so the SDK stops calling into this page; the call-record holder, if
        // it was created, is destroyed too.
        V2TIMManager.getConversationManager().removeConversationListener(mConversationListener);
        if (mCallRecordViewHolder != null) {
            mCallRecordViewHolder.onDestroy();
        }
    }
}
