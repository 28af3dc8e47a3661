/*
 * Runs a task screen with two lists: daily tasks at the top, and one shared VideoTaskAdapter below
 * that holds either video-call tasks or promotion tasks. Which of the two fills the lower list
 * depends on whether tab2Index is visible, and that visibility is the only record of the selected
 * tab. onResume calls loadData to refresh both lists, and onClick swaps the lower list when the
 * user changes tab. Tapping a row either sends the user off to do the task, often by posting a
 * TaskCenterEvent and closing the screen, or claims its reward from the server. The daily check-in
 * instead opens a bonus dialog, which onBackPressed closes first.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.interfaces.PermissionCallback;
import com.pelbelia.common.utils.PermissionUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.dynamic.activity.DynamicPublishActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.TaskCenterAdapter;
import com.pelbelia.main.adapter.VideoTaskAdapter;
import com.pelbelia.main.bean.BonusBean;
import com.pelbelia.main.bean.TaskCenterBean;
import com.pelbelia.main.bean.VideoTaskBean;
import com.pelbelia.main.event.TaskCenterEvent;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.views.BonusViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Task center screen. It lists the daily tasks above the tabs, video-call tasks on tab 1 and
 * promotion tasks on tab 2. onItemClick routes taps on the daily task rows, and onClick switches
 * between the two tab buttons.
 */
public class TaskCenterActivity extends AbsActivity implements OnItemClickListener<TaskCenterBean>, View.OnClickListener {

    private TextView myCoin;
    /**
     * Its label is built in onResume from the configured votes name; the number goes into myCoin.
     */
    private TextView myZ;

    private TextView tab1Tv;
    private TextView tab2Tv;
    private View tab1Index;
    private View tab2Index;
    private View btnTab1;
    private View btnTab2;
    /**
     * Made visible only for sex 1 users, when tab 1 is hidden.
     */
    private View line2;
    private ImageView taskTabImage;
    private RecyclerView taskList;
    /**
     * Serves both tabs; each load replaces its contents through setNewData rather than using a
     * second adapter.
     */
    private VideoTaskAdapter adapter;
    private TaskCenterAdapter mDailyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void main() {
        myCoin = findViewById(R.id.myCoin);
        myZ = findViewById(R.id.tvZ);

        tab1Tv = findViewById(R.id.tab1Tv);
        tab2Tv = findViewById(R.id.tab2Tv);
        tab1Index = findViewById(R.id.tab1Index);
        tab2Index = findViewById(R.id.tab2Index);
        btnTab1 = findViewById(R.id.btnTab1);
        btnTab2 = findViewById(R.id.btnTab2);
        line2 = findViewById(R.id.line2);
        taskTabImage = findViewById(R.id.task_tab_img);
        taskList = findViewById(R.id.taskList);
        taskList.setLayoutManager(new LinearLayoutManager(this));

        // When sex is 1, tab 1 is hidden and tab 2 is shown as selected. loadData loads the list of
        // the tab whose index shows, so the list it loads always matches the visible tab.
        if (CommonAppConfig.getInstance().getUserBean().getSex() == 1) {
            // 不显示第一选项卡
            btnTab1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
            tab2Index.setVisibility(View.VISIBLE);
            tab2Tv.setTextColor(0xff333333);
        }
        // Only one adapter is created, so claim handling and row clicks work the same on both
        // tabs.
        adapter = new VideoTaskAdapter();
        taskList.setAdapter(adapter);
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The qualified field is used because the callback parameter named adapter hides
                // it, and the field is typed to give VideoTaskBean rows.
                VideoTaskBean bean = TaskCenterActivity.this
                        .adapter.getData()
                        .get(position);
                if (view.getId() == R.id.btn) {
                    // Status 0 means the task is not done yet. The description picks the hint. An
                    // empty description marks a video-call task, and the withdrawal keyword is
                    // checked before the guild keywords, so a description holding both opens the
                    // profit page.
                    if (bean.getStatus() == 0) {
                        String description = bean.getDescription();
                        if (description == null || description.isEmpty()) {
                            ToastUtil.show("请进行视频通话");
                            EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.VIDEO_CALL));
                            // The event is posted before the screen closes, so whoever receives it
                            // can start the call flow once the user has left this screen.
                            finish();
                        } else if (description.contains("提现")) {
                            ToastUtil.show("请前往我的收益页面进行提现");
                            finish();
                            // finish only schedules closing the screen, so mContext can still
                            // start the next screen right after it.
                            MyProfitActivity.forward(mContext);
                        } else if (description.contains("公会") ||
                                description.contains("工会")) {
                            ToastUtil.show("请前往公会页面查看收益");
                            finish();
                            MyFamilyActivity.forward(mContext);
                        } else if (description.contains("邀请")) {
                            // The invite case only shows a toast and keeps the screen open.
                            ToastUtil.show("请邀请好友注册完成任务");
                        } else {
                            ToastUtil.show("请按任务要求完成");
                        }


                    }
                    // Status 1 means the reward can be claimed. It is checked apart from status 0,
                    // so at most one branch runs per tap.
                    if (bean.getStatus() == 1) {
                        boolean hasDescription = bean.getDescription() != null && !bean.getDescription()
                                .isEmpty();
                        // The claim type comes from the description alone: an empty or null one
                        // sends "video_call", any other sends "promotion_task". For example, a row
                        // with id 7 and an invite description claims ("promotion_task", "7").
                        receiveTaskReward(hasDescription ? "promotion_task" : "video_call", ""+bean.getId(), position);
                    }
                }
            }
        });

        btnTab1.setOnClickListener(this);
        btnTab2.setOnClickListener(this);

        RecyclerView dailyTaskList = findViewById(R.id.dailyTaskList);
        dailyTaskList.setLayoutManager(new LinearLayoutManager(this));
        mDailyAdapter = new TaskCenterAdapter();
        mDailyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped TaskCenterBean to the interface method, so the daily routing
                // lives in one place.
                TaskCenterActivity.this.onItemClick(mDailyAdapter.getData().get(position), position);
            }
        });
        dailyTaskList.setAdapter(mDailyAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after publishing a post, so done flags
        // and statuses are fetched again.
        loadData();
        // The balance comes from the cached user bean, not from these requests.
        myCoin.setText(CommonAppConfig.getInstance().getUserBean().getVotes());
        myZ.setText("我的" + CommonAppConfig.getInstance().getVotesName());
    }

    /**
     * The daily list always reloads. The lower list loads whatever tab2Index says is showing:
     * promotion tasks when it is visible, video tasks otherwise.
     */
    private void loadData(){
        getTaskList();
        if (tab2Index.getVisibility() == View.VISIBLE) {
            getPromotionTaskList();
        } else {
            getVideoTask();
        }
    }

    private void getTaskList() {
        MainHttpUtil.getTaskList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Arrays.toString joins the info strings into "[a, b]", which fastjson reads
                    // as a JSON array of objects. Any nonzero code leaves the current rows
                    // untouched.
                    mDailyAdapter.setNewData(JSONArray.parseArray(Arrays.toString(info), TaskCenterBean.class));
                }
            }
        });
    }

    private void getVideoTask() {
        MainHttpUtil.getVideoTaskList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Loaded as VideoTaskBean rows, the same type the promotion tab uses, so both
                    // share the row click handler.
                    List<VideoTaskBean> list = JSONArray.parseArray(Arrays.toString(info), VideoTaskBean.class);
                    adapter.setNewData(list);
                }
            }
        });
    }

    /**
     * Family info is fetched first because it decides whether guild tasks are offered. Only once
     * it answers is the promotion list requested.
     */
    private void getPromotionTaskList() {
        MainHttpUtil.getMyFamilyInfo(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] familyInfo) {
                if (code == 0) {
                    MainHttpUtil.getPromotionTaskList(new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            if (code == 0) {
                                List<VideoTaskBean> list = JSONArray.parseArray(Arrays.toString(info), VideoTaskBean.class);
                                List<VideoTaskBean> desList = new ArrayList<>();
                                // The family's baseInfo.uid is compared with the current user's
                                // uid. When they match, every task is kept. Otherwise, or with no
                                // family at all, any task whose description contains 公会 is
                                // dropped.
                                if (familyInfo.length != 0) {
                                    JSONObject object = JSONObject.parseObject(JSONObject.parseObject(familyInfo[0])
                                            .getString("baseInfo"));
                                    String uid = object.getString("uid");
                                    // A missing uid becomes an empty string so that equals can run
                                    // without a null check.
                                    uid = uid==null?"":uid;
                                    if (uid.equals(CommonAppConfig.getInstance().getUid())) {
                                        desList.addAll(list);
                                    } else {
                                        for (VideoTaskBean item : list) {
                                            if (!item.getDescription().contains("公会")) {
                                                desList.add(item);
                                            }
                                        }
                                    }
                                } else {
                                    for (VideoTaskBean item : list) {
                                        if (!item.getDescription().contains("公会")) {
                                            desList.add(item);
                                        }
                                    }
                                }
                                // desList is a new list, so setNewData swaps the adapter's list
                                // reference, which receiveTaskReward then compares against.
                                adapter.setNewData(desList);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
                // If the family request fails, promotion tasks still load, filtered as they would
                // be for a user who does not own a family.
                MainHttpUtil.getPromotionTaskList(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            List<VideoTaskBean> list = JSONArray.parseArray(Arrays.toString(info), VideoTaskBean.class);
                            List<VideoTaskBean> desList = new ArrayList<>();
                            for (VideoTaskBean item : list) {
                                if (!item.getDescription().contains("公会")) {
                                    desList.add(item);
                                }
                            }
                            adapter.setNewData(desList);
                        }
                    }
                });
            }
        });

    }

    /**
     * activityId is the row id passed as a string, and position is the row index taken when the
     * button was tapped.
     */
    private void receiveTaskReward(String taskType, String activityId, int position) {
        final List<VideoTaskBean> clicked = adapter.getData();
        MainHttpUtil.receiveTaskReward(taskType, activityId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // position is the one captured at click time, so the row is marked only while
                    // the list clicked is still shown; a reloaded or switched list keeps its rows.
                    // Status 2 marks the task as claimed, which disables both click branches. The
                    // server msg is shown whatever the code is.
                    List<VideoTaskBean> list = adapter.getData();
                    if (list == clicked) {
                        // Modifies the shown bean in place, so the next tap on this row matches
                        // neither the status 0 nor the status 1 branch.
                        list.get(position).setStatus(2);
                    }
                    adapter.notifyDataSetChanged();
                }
                ToastUtil.show(msg);
            }
        });

    }


    @Override
    public void onItemClick(TaskCenterBean bean, int position) {
        // A null or empty id ends the method, so the string switch below never sees null. An id
        // that matches no case does nothing.
        String taskId = bean.getId();
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        // Most cases follow one pattern: done == 1 claims the reward through getTaskReward, and
        // anything else starts the action that completes the task.
        switch (taskId) {
            // Both verification task ids open the same verification screen, with no claim branch.
            case "user_auth":   //实名认证
            case "anchor_auth":   //主播认证
                AuthActivity.forward(mContext);
                break;
            // update_info and up_avatar both open the profile editor and have no claim branch.
            case "update_info":   //更新个人信息
                editProfile();
                break;
            case "up_avatar":   //设置头像
                editProfile();
                break;
            case "daily_signin":   //每日签到
                if (bean.getDone() == 1) {//领取奖励
                    getTaskReward(taskId);
                } else {//去完成任务
                    // An unfinished check-in shows the bonus dialog instead of leaving, and
                    // signing in there reloads the lists.
                    requestBonus();
                }
                break;
            case "open_live":   //开启直播
                if (bean.getDone() == 1) {//领取奖励
                    getTaskReward(taskId);
                } else {//去完成任务
                    final String[] permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                    };
                    // The event is posted only after both camera and microphone are granted.
                    // Unlike the other event cases, this screen stays open.
                    PermissionUtil.request(TaskCenterActivity.this, new PermissionCallback() {
                        @Override
                        public void onAllGranted() {
                            EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.OPEN_LIVE));
                        }
                    }, permissions);
                }
                break;
            case "send_privatemsg":   //发送私信
                if (bean.getDone() == 1) {//领取奖励
                    getTaskReward(taskId);
                } else {//去完成任务
                    EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.PRIVATE_MSG));
                    finish();
                }
                break;
            case "publish_dynamic"://发布动态
                if (bean.getDone() == 1) {//领取奖励
                    getTaskReward(taskId);
                } else {//去完成任务
                    // Opens the publisher over this screen without finishing it, so onResume
                    // refreshes the task state when the user comes back.
                    startActivity(new Intent(mContext, DynamicPublishActivity.class));
                }
                break;
            case "like_dynamic"://点赞动态
                if (bean.getDone() == 1) {//领取奖励
                    getTaskReward(taskId);
                } else {//去完成任务
                    EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.LIKE_DYNAMIC));
                    finish();
                }
                break;
            case "voice_call"://语音通话
                if (bean.getDone() == 1) {//领取奖励
                    getTaskReward(taskId);
                } else {//去完成任务
                    EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.VOICE_CALL));
                    finish();
                }
                break;
            case "video_call"://视频通话
                if (bean.getDone() == 1) {//领取奖励
                    getTaskReward(taskId);
                } else {//去完成任务
                    EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.VIDEO_CALL));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged getTaskList before the base class teardown runs.
        MainHttpUtil.cancel("getTaskList");
        super.onDestroy();
    }

    private void editProfile() {
        UserBean userBean = CommonAppConfig.getInstance().getUserBean();
        // A sex of 0 is sent to the editor as 2, and any other value passes through. For example,
        // 1 stays 1 and 0 becomes 2.
        if (userBean.getSex() == 0) {
            EditProfileActivity.forward(mContext, 2);
        } else {
            EditProfileActivity.forward(mContext, userBean.getSex());
        }
    }


    /**
     * Holds the bonus dialog after it has been shown, so a back press can close it. It is cleared
     * only in onBackPressed.
     */
    private BonusViewHolder mBonusViewHolder;

    private void requestBonus() {
        MainHttpUtil.requestBonus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Needs code 0 and at least one info entry; only info[0] is read.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    // A switch of 0 or a day count of 0 or less ends here without showing any
                    // dialog.
                    if (obj.getIntValue("bonus_switch") == 0) {//系统功能关闭
                        return;
                    }
                    int bonusDay = obj.getIntValue("bonus_day");
                    if (bonusDay <= 0) {
                        return;
                    }
                    List<BonusBean> list = JSON.parseArray(obj.getString("bonus_list"), BonusBean.class);
                    // The dialog is attached to this screen's root view, and setData gets the
                    // bonus list, the current day and the server's count_day string.
                    BonusViewHolder bonusViewHolder = new BonusViewHolder(mContext, findViewById(R.id.root));
                    bonusViewHolder.setData(list, bonusDay, obj.getString("count_day"));
                    // After a check-in, loadData runs again so the daily row's done flag and the
                    // lower list both match the server.
                    bonusViewHolder.setBonusResultCallback(new BonusViewHolder.BonusResultCallback() {
                        @Override
                        public void onSuccess() {
                            //点击签到后，刷新数据
                           loadData();
                        }
                    });
                    bonusViewHolder.show();
                    mBonusViewHolder = bonusViewHolder;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With a bonus dialog open, the first back press only closes it, and the next one leaves
        // the screen.
        if (mBonusViewHolder != null) {
            mBonusViewHolder.dismiss();
            mBonusViewHolder = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the two tab buttons register this listener, so any id other than btnTab1 is treated as
     * tab 2.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnTab1) {
            taskTabImage.setImageResource(R.mipmap.icon_task_tab1);
            // Setting tab1Index visible and tab2Index gone also tells later loadData calls to load
            // video tasks.
            tab1Index.setVisibility(View.VISIBLE);
            tab2Index.setVisibility(View.GONE);
            tab1Tv.setTextColor(0xff333333);
            tab2Tv.setTextColor(0xff8f8f8f);

            Typeface bf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            Typeface nbf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

            tab1Tv.setTypeface(bf);
            tab2Tv.setTypeface(nbf);

            // Only the lower list reloads on a tab switch; the daily list keeps its rows.
            getVideoTask();

        } else {
            taskTabImage.setImageResource(R.mipmap.icon_task_tab2);
            tab1Index.setVisibility(View.GONE);
            // With tab2Index visible, later loadData calls load promotion tasks.
            tab2Index.setVisibility(View.VISIBLE);
            tab1Tv.setTextColor(0xff8f8f8f);
            tab2Tv.setTextColor(0xff333333);

            Typeface bf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            Typeface nbf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

            tab1Tv.setTypeface(nbf);
            tab2Tv.setTypeface(bf);

            getPromotionTaskList();
        }
    }

    /**
     * Daily claims use the "daily_task" type with the task's string id. A success reloads only the
     * daily list, and the server msg shows either way.
     */
    private void getTaskReward(final String taskId) {
        MainHttpUtil.receiveTaskReward("daily_task", taskId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    getTaskList();
                }
                ToastUtil.show(msg);
            }
        });
    }

}
