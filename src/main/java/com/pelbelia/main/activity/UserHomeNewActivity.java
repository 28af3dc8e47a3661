/*
 * Shows a user's home page for the toUid extra. main fetches the user JSON, keeps both the raw
 * object and a UserBean, builds and loads the UserHomeViewHolder, and only then wires the action
 * buttons, so onClick never runs before mUserBean exists. The buttons open chat, greeting, video
 * call, the guard dialog, a more menu, the avatar picture or profile editing. A chosen guard price
 * comes back through onPriceSelected. mBlacking starts from the server value and is then flipped
 * locally by the more menu.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.dialog.GuardDialogFragment;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.im.presenter.CheckChatPresenter;
import com.pelbelia.main.R;
import com.pelbelia.main.views.UserHomeViewHolder;
import com.pelbelia.one.bean.ChatLiveBean;

/**
 * 用户主页
 */
public class UserHomeNewActivity extends AbsActivity implements View.OnClickListener, GuardDialogFragment.ActionListener {

    private String mToUid;
    /**
     * The raw JSON is kept so the video call can convert it to ChatLiveBean and so getUserObj can
     * return it.
     */
    private JSONObject mUserObj;
    private UserBean mUserBean;
    private UserHomeViewHolder mUserHomeViewHolder;
    /**
     * Local block state; it starts from the server and is not re-read after toggling.
     */
    private boolean mBlacking;

    public static void forward(Context context, String toUid) {
        Intent intent = new Intent(context, UserHomeNewActivity.class);
        intent.putExtra("toUid", toUid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_home_new;
    }

    @Override
    protected void main() {
        mToUid = getIntent().getStringExtra("toUid");
        CommonHttpUtil.getUserHome(mToUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On failure the buttons are never wired, so the page stays without actions.
                if (code != 0 || info.length == 0) {
                    ToastUtil.show(msg);
                    return;
                }
                mUserObj = JSON.parseObject(info[0]);
                mUserBean = JSON.toJavaObject(mUserObj, UserBean.class);
                mBlacking = mUserBean.isBlacking();
                mUserHomeViewHolder = new UserHomeViewHolder(mContext, findViewById(R.id.container), mToUid, mUserBean);
                mUserHomeViewHolder.addToParent();
                mUserHomeViewHolder.subscribeActivityLifeCycle();
                mUserHomeViewHolder.loadData();
                // Listeners are attached only here, after the user data is set.
                int[] ids = {R.id.btn_chat, R.id.btn_video, R.id.btn_gift, R.id.btn_hi, R.id.btn_more, R.id.avatar, R.id.btn_profile};
                for (int id : ids) {
                    findViewById(id).setOnClickListener(UserHomeNewActivity.this);
                }
            }
        });
    }

    public JSONObject getUserObj() {
        return mUserObj;
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_chat) {
            // Plain chat passes isdisturb == 1 as the last argument.
            ChatRoomActivity.forward(mContext, mUserBean, mUserBean.isFollowing(), mBlacking, mUserBean.getAuth() == 1, mUserBean.getIsdisturb() == 1);
        } else if (id == R.id.btn_hi) {
            // The greeting button passes the user_home_hi string instead of a flag.
            ChatRoomActivity.forward(mContext, mUserBean, mUserBean.isFollowing(), mBlacking, mUserBean.getAuth() == 1, WordUtil.getString(R.string.user_home_hi));
        } else if (id == R.id.btn_video) {
            // The same raw user JSON is converted to ChatLiveBean for the call check.
            new CheckChatPresenter(mContext).chatAudToAncStart(mToUid, 1, JSON.toJavaObject(mUserObj, ChatLiveBean.class));
        } else if (id == R.id.btn_gift) {
            GuardDialogFragment fragment = new GuardDialogFragment();
            fragment.setActionListener(this);
            fragment.show(getSupportFragmentManager(), "GuardDialogFragment");
        } else if (id == R.id.btn_more) {
            // The string resource ids are both the labels and the tags; the second item reads
            // block or unblock depending on the current mBlacking.
            Integer[] items = {R.string.user_home_guard_list, mBlacking ? R.string.user_home_black_cancel : R.string.user_home_black};
            DialogUitl.showStringArrayDialog(mContext, items, true, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String text, int tag) {
                    // Any tag other than the guard list toggles block.
                    if (tag == R.string.user_home_guard_list) {
                        GuardListActivity.forward(mContext, mToUid);
                    } else {
                        CommonHttpUtil.setBlack(mToUid);
                        // setBlack takes no callback, so the local flag flips at once without
                        // waiting for the server.
                        mBlacking = !mBlacking;
                    }
                }
            });
        } else if (id == R.id.avatar) {
            PhotoDetailActivity.forward(mContext, mUserBean.getAvatar());
        } else if (id == R.id.btn_profile) {
            EditProfileActivity.forward(mContext, mUserBean.getSex());
        }
    }

    /**
     * 从编辑资料返回, 自己的主页显示保存后的昵称和性别
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // mUserHomeViewHolder is null until the response has arrived; the uid check limits the
        // refresh to the user's own page, copying nickname and sex from the config user before
        // reloading.
        if (mUserHomeViewHolder != null && mToUid.equals(CommonAppConfig.getInstance().getUid())) {
            UserBean u = CommonAppConfig.getInstance().getUserBean();
            mUserBean.user_nicename = u.user_nicename;
            mUserBean.sex = u.sex;
            mUserHomeViewHolder.loadData();
        }
    }

    /**
     * 购买守护
     */
    @Override
    public void onPriceSelected(int count, int giftId) {
        // The count and gift id come straight from the dialog; the server message is always shown.
        CommonHttpUtil.buyGuard(mToUid, count, giftId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
            }
        });
    }
}
