/*
 * Hosts the four bottom tabs (home, list, message, me). Selecting a tab in the RadioGroup goes
 * through onCheckedChanged into showPage, which builds each tab's view holder the first time it is
 * needed, keeps every holder attached to the container and only changes which one is visible.
 * mViewHolders uses the same index order as TAB_IDS, and both the TaskCenterEvent tab index and
 * the home-holder lookup in daShan depend on that order. main must pass its login check before any
 * view or EventBus setup; onDestroy undoes the registration. The greeting flow asks the server for
 * greeting content, opens a chat room with it and then tells the home tab which user was greeted.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.dialog.HomeSystemDialogFragment;
import com.pelbelia.main.event.TaskCenterEvent;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.views.AbsMainViewHolder;
import com.pelbelia.main.views.MainHomeViewHolder;
import com.pelbelia.main.views.MainListViewHolder;
import com.pelbelia.main.views.MainMeViewHolder;
import com.pelbelia.main.views.MainMessageViewHolder;
import com.pelbelia.one.bean.ChatLiveBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面: 首页, 排行, 消息, 我的
 */
public class MainActivity extends AbsActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The order here sets the page index used by showPage, mViewHolders and TaskCenterEvent tabs:
     * 0 home, 1 list, 2 message, 3 me.
     */
    private static final int[] TAB_IDS = {R.id.btn_home, R.id.btn_list, R.id.btn_message, R.id.btn_me};
    private ViewGroup mContainer;
    private final AbsMainViewHolder[] mViewHolders = new AbsMainViewHolder[TAB_IDS.length];
    /**
     * -1 means no page is shown yet, so the first showPage(0) call is not stopped by the
     * same-position guard.
     */
    private int mCurPosition = -1;

    public static void forward(Context context) {
        forward(context, false, false, 0);
    }

    /**
     * Packs the three values as extras under fixed keys; the one-argument overload passes false,
     * false and 0.
     */
    public static void forward(Context context, boolean firstLogin, boolean showInvite, int mainType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("firstLogin", firstLogin);
        intent.putExtra("showInvite", showInvite);
        intent.putExtra("MainType", mainType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void main() {
        // 基础功能模式下没有登录也会进入这里, 先去登录
        if (CommonAppConfig.getInstance().getUserBean() == null) {
            // Finishing here skips all view, listener and EventBus setup below.
            LoginActivity.forward();
            finish();
            return;
        }
        mContainer = findViewById(R.id.container);
        RadioGroup group = findViewById(R.id.tab_group);
        // The listener must be set before check so that the initial selection runs showPage(0) and
        // builds the home page during main.
        group.setOnCheckedChangeListener(this);
        group.check(R.id.btn_home);
        EventBus.getDefault().register(this);
        // A non-empty system notice from the config is shown in a dialog, passed to it under the
        // "content" argument key; a null bean or empty notice shows nothing.
        CommonAppConfig.getInstance().getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.getSystemNotice())) {
                    HomeSystemDialogFragment fragment = new HomeSystemDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("content", bean.getSystemNotice());
                    fragment.setArguments(bundle);
                    fragment.show(getSupportFragmentManager(), "HomeSystemDialogFragment");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels requests under the "daShan" tag before the activity is torn down.
        MainHttpUtil.cancel("daShan");
        super.onDestroy();
    }

    /**
     * 任务中心 "去完成", 切换到任务所在的页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskCenterEvent(TaskCenterEvent e) {
        ((RadioGroup) findViewById(R.id.tab_group)).check(TAB_IDS[e.getTab()]);
    }

    /**
     * 打招呼: 服务器给出打招呼内容, 打开私信并发送
     */
    public void daShan(ChatLiveBean bean) {
        // Delegates using only the bean's id.
        daShan(bean.getId());
    }

    public void daShan(final String toUid) {
        MainHttpUtil.daShan(toUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code or an empty info array is treated as failure; the server message
                // is shown and no chat opens.
                if (code != 0 || info.length == 0) {
                    ToastUtil.show(msg);
                    return;
                }
                JSONObject obj = JSON.parseObject(info[0]);
                UserBean u = JSON.toJavaObject(obj, UserBean.class);
                // auth equal to 1 becomes the boolean flag, and dashan_content from the same JSON
                // object is handed to the chat room as the greeting text.
                ChatRoomActivity.forward(mContext, u, u.isFollowing(), u.isBlacking(), u.getAuth() == 1, obj.getString("dashan_content"));
                // Slot 0 only ever holds a MainHomeViewHolder (see showPage), so the cast holds;
                // null means the home tab was never built and has nothing to refresh.
                if (mViewHolders[0] != null) {
                    ((MainHomeViewHolder) mViewHolders[0]).onDashanChanged(toUid);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button id to its index; an id not in TAB_IDS, such as -1 when the group
        // is cleared, matches nothing and is ignored.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showPage(i);
            }
        }
    }

    /**
     * 切换页面, 页面第一次显示时创建
     */
    public void showPage(int position) {
        // Re-selecting the current tab is a no-op, so its data is not reloaded.
        if (position == mCurPosition) {
            return;
        }
        mCurPosition = position;
        AbsMainViewHolder vh = mViewHolders[position];
        if (vh == null) {
            // Index 0 to 2 pick home, list and message; any other index builds the me page.
            if (position == 0) {
                vh = new MainHomeViewHolder(mContext, mContainer);
            } else if (position == 1) {
                vh = new MainListViewHolder(mContext, mContainer);
            } else if (position == 2) {
                vh = new MainMessageViewHolder(mContext, mContainer);
            } else {
                vh = new MainMeViewHolder(mContext, mContainer);
            }
            // Built once, attached to the container, tied to the activity lifecycle and cached so
            // later visits reuse it.
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
            mViewHolders[position] = vh;
        }
        // Every page built so far stays in the container; only the selected page's content view is
        // VISIBLE and the rest are GONE, so a page keeps its views between switches.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            child.setVisibility(child == vh.getContentView() ? View.VISIBLE : View.GONE);
        }
        // Runs on every switch to this page, not only when it is first created.
        vh.loadData();
    }
}
