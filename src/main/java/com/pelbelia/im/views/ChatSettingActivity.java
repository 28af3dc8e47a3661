/*
 * Shows chat settings for one peer: avatar, nickname, id label, sex and age, up to three wall
 * photos, and rows for the profile, reporting, clearing the chat, pinning the conversation and
 * follow/block options. setUserObj, started from main through initView, first fetches the IM
 * profile and caches it in mUserBean, then chains a user home request for the photos. onClick uses
 * that cached bean for every action except back, so those clicks do nothing until the first
 * profile response arrives. The pin state lives in mUserBean and is flipped only after the
 * conversation manager reports success.
 */
package com.pelbelia.im.views;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.im.R;
import com.pelbelia.im.bean.ImUserBean;
import com.pelbelia.im.bean.WallBean;
import com.pelbelia.im.event.ImRemoveAllMsgEvent;
import com.pelbelia.im.http.ImHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatSettingActivity extends AbsActivity implements View.OnClickListener {
    private View mBack;
    private View mpPullBlack;
    private RoundedImageView mSetting_my_photo;
    private TextView mPersonal_main_page_name, mPersonal_caicai_number;
    /**
     * Three thumbnail slots, filled in order from the photo list: list index i goes into slot i.
     */
    private RoundedImageView[] mDynamicImages = new RoundedImageView[3];
    private LinearLayout mLl_to_main_page;
    private RelativeLayout mDynamic_photo_layout, mRl_complain, mRl_clear_chat;
    private Switch mRl_top_switch;
    private RelativeLayout mSexLayout;
    private TextView mAgeTextView;
    private ImageView mArrowImageView;
    private TextView mMainPageTextView;

    private int mIs_follow;
    private int mIs_black;
    private String mUid;
    /**
     * Cached peer profile. It is null until the first getImUserInfo response arrives, and it is
     * replaced each time the block row fetches the profile again.
     */
    private ImUserBean mUserBean;

    @Override
    protected void main() {
        super.main();
        mUid = getIntent().getStringExtra("userId");
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_setting;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        mSetting_my_photo = findViewById(R.id.setting_my_photo);
        mPersonal_main_page_name = findViewById(R.id.personal_main_page_name);
        mPersonal_caicai_number = findViewById(R.id.personal_caicai_number);

        mLl_to_main_page = findViewById(R.id.ll_to_main_page);
        mDynamic_photo_layout = findViewById(R.id.personal_main_page_dynamic_photo_layout);
        mDynamicImages[0] = findViewById(R.id.personal_main_page_dynamic_photo_1);
        mDynamicImages[1] = findViewById(R.id.personal_main_page_dynamic_photo_2);
        mDynamicImages[2] = findViewById(R.id.personal_main_page_dynamic_photo_3);
        mRl_complain = findViewById(R.id.rl_complain);
        mRl_clear_chat = findViewById(R.id.rl_clear_chat);
        mRl_top_switch = findViewById(R.id.rl_top_switch);
        mSexLayout = findViewById(R.id.sex);
        mAgeTextView = findViewById(R.id.age);
        mMainPageTextView = findViewById(R.id.main_page_text);
        mArrowImageView = findViewById(R.id.system_setting_account_next);

        // Every view is looked up before the profile request starts, so the response handlers find
        // the fields assigned.
        setUserObj();

        mLl_to_main_page.setOnClickListener(this);
        mDynamic_photo_layout.setOnClickListener(this);
        mRl_complain.setOnClickListener(this);
        mRl_clear_chat.setOnClickListener(this);
        mRl_top_switch.setOnClickListener(this);
        initTitle();
    }

    private void setUserObj() {
        // The "userBean" extra must be present, because getId is called on it directly; its id,
        // not the "userId" extra, selects the profile.
        UserBean userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        ImHttpUtil.getImUserInfo(userBean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 with at least one info element updates the screen; any other
                // response leaves the views as laid out.
                if (code == 0) {
                    if (info.length > 0) {
                        mUserBean = JSON.parseObject(info[0], ImUserBean.class);
                        ImgLoader.displayAvatar(mContext, mUserBean.getAvatar(), mSetting_my_photo);
                        mPersonal_main_page_name.setText(mUserBean.getUserNiceName());
                        mRl_top_switch.setChecked(mUserBean.isTop());
                        mPersonal_caicai_number.setText("悦聊号:" + mUserBean.getId());
                        updateSexAndAge(mUserBean);

                        // The home request starts only after the profile is parsed, because it
                        // uses mUserBean's id.
                        CommonHttpUtil.getUserHome(mUserBean.getId(), new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                if (code == 0) {
                                    if (info.length > 0) {
                                        JSONObject obj = JSON.parseObject(info[0]);
                                        // "photos_list" is parsed as WallBean entries; a null or
                                        // empty list hides the photo row.
                                        List<WallBean> list = JSON.parseArray(obj.getString("photos_list"), WallBean.class);
                                        if (list == null || list.size() == 0) {
                                            mDynamic_photo_layout.setVisibility(View.GONE);
                                        } else {
                                            mDynamic_photo_layout.setVisibility(View.VISIBLE);
                                            // Shows at most three thumbnails. With five photos the
                                            // loop runs for i = 0, 1, 2; with two photos only
                                            // slots 0 and 1 are filled and slot 2 keeps its layout
                                            // content.
                                            for (int i = 0; i < Math.min(list.size(), 3); i++) {
                                                WallBean wallBean = list.get(i);
                                                String thumb = wallBean.getThumb();
                                                ImgLoader.displayAvatar(mContext, thumb, mDynamicImages[i]);
                                            }
                                        }
                                    }
                                    // On code 0 the main page label and the arrow are shown even
                                    // when info is empty; the null checks cover layouts that lack
                                    // these views.
                                    if (mMainPageTextView != null) {
                                        mMainPageTextView.setVisibility(View.VISIBLE);
                                    }
                                    if (mArrowImageView != null) {
                                        mArrowImageView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // A non-zero code hides the photo row, the label and the arrow
                                    // together.
                                    mDynamic_photo_layout.setVisibility(View.GONE);
                                    if (mMainPageTextView != null) {
                                        mMainPageTextView.setVisibility(View.GONE);
                                    }
                                    if (mArrowImageView != null) {
                                        mArrowImageView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds a two-item dialog whose labels follow the cached flags. For example, a peer who is
     * followed but not blocked gets follow_cancel and black.
     */
    private void showMoreOptionDialog() {
        List<Integer> list = new ArrayList<>();
        list.add(mUserBean.isFollowing() ? R.string.follow_cancel : R.string.follow);
        list.add(mUserBean.isBlacking() ? R.string.black_ing : R.string.black);
        Integer[] integers = new Integer[list.size()];
        integers = list.toArray(integers);
        DialogUitl.showStringArrayDialog(mContext, integers, true, new DialogUitl.StringArrayDialogCallback() {
            @Override
            public void onItemClick(String text, int tag) {
                // The tag is the string resource id of the chosen item. Either follow label calls
                // setAttention with null as the callback, and either block label calls setBlack,
                // both with the peer id.
                if (tag == R.string.follow_cancel || tag == R.string.follow) {
                    CommonHttpUtil.setAttention(mUserBean.getId(), null);
                } else if (tag == R.string.black_ing || tag == R.string.black) {
                    CommonHttpUtil.setBlack(mUserBean.getId());
                }
            }
        });
    }


    /**
     * Back and the block row are wired here, apart from the rows set up in initView.
     */
    private void initTitle() {
        mBack = findViewById(R.id.exchange_title_back);
        mpPullBlack = findViewById(R.id.rl_chat_pull_black);
        mBack.setOnClickListener(this);
        mpPullBlack.setOnClickListener(this);
    }


    /**
     * Fills the age text and the sex background; a null user leaves both unchanged.
     */
    private void updateSexAndAge(ImUserBean user) {
        if (user == null) {
            return;
        } else {
            //用户资料（性别，年龄）
            int age = user.getAge();
            // An age of zero or below is shown as 18, so a profile with age 0 displays "18".
            if (age <= 0) {
                age = 18;
            }
            mAgeTextView.setText(String.valueOf(age));
            // Sex 1 gets the man icon; any other value, including 0, gets the woman icon.
            if (user.getSex() == 1) { //男性
                mSexLayout.setBackgroundResource(R.mipmap.icon_sex_man);
            } else { //女性
                mSexLayout.setBackgroundResource(R.mipmap.icon_sex_woman);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Back is checked before the null guard, so the screen can always be closed, even before
        // the profile loads.
        if (v == mBack) {
            finish();
            return;
        }
        // Every other row needs mUserBean's id, so a click before the first profile response
        // returns here.
        if (mUserBean == null) {
            return;
        }
        // The block row fetches the profile again first, so the dialog labels reflect the current
        // follow and block flags rather than those loaded when the screen opened.
        if (v == mpPullBlack) {
            ImHttpUtil.getImUserInfo(mUserBean.getId(), new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        if (info.length > 0) {
                            mUserBean = JSON.parseObject(info[0], ImUserBean.class);
                            showMoreOptionDialog();
                        }
                    }
                }
            });
        } else if (v == mLl_to_main_page) {
            //用户个人主页
            RouteUtil.forwardUserHome(mUserBean.getId());
        } else if (v == mDynamic_photo_layout) {
            //点击动态图片不做处理
        } else if (v == mRl_complain) {
            //举报用户
            RouteUtil.forwardUserReport(mUserBean.getId());
        } else if (v == mRl_clear_chat) {
            //清空聊天记录
            EventBus.getDefault().post(new ImRemoveAllMsgEvent(mUserBean.getId()));
        } else if (v == mRl_top_switch) {
            //切换置顶状态
            V2TIMManager.getConversationManager().pinConversation("c2c_" + mUserBean.getId(), !mUserBean.isTop(),
                    new V2TIMCallback() {
                        // The conversation id is "c2c_" plus the peer id, and the requested pin
                        // state is the opposite of the cached flag. The cached flag is inverted
                        // only here, once the change has succeeded.
                        @Override
                        public void onSuccess() {
                            //成功后更新置顶状态
                            mUserBean.setTop(!mUserBean.isTop());
                        }

                        // The Switch changes its checked state on the click itself, before this
                        // request finishes, so resetting it from the unchanged mUserBean.isTop()
                        // undoes that visual change.
                        @Override
                        public void onError(int code, String desc) {
                            // A failure is logged, and the switch goes back to the cached flag.
                            Log.i("imsdk", "failure, code:" + code + ", desc:" + desc);
                            mRl_top_switch.setChecked(mUserBean.isTop());
                        }
                    });
        }
    }
}
