/*
 * Shows a reward task screen. main fetches the reward list once, parseTaskRewardData flattens its
 * groups into typed rows for TaskRewardAdapter, and tapping a row calls claimReward. Each group
 * becomes a header row, an optional description row, one row per reward and a footer row, in that
 * order. Only status 1 rows send a claim. A status 0 row gets a hint toast, and a claim the server
 * confirms sets the row to status 2 and redraws just that position.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lzy.okgo.request.GetRequest;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.TaskRewardAdapter;
import com.pelbelia.main.bean.TaskListItem;
import com.pelbelia.main.bean.TaskRewardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务奖励页面
 */
public class TaskRewardActivity extends AbsActivity {

    private TextView mTvBalance;
    private RecyclerView mRecyclerView;
    private TaskRewardAdapter mAdapter;
    private ImageView mBtnBack;
    /**
     * Gson maps the "list" object into TaskRewardBean, after fastjson has pulled that object out
     * of the response.
     */
    private Gson gson = new Gson();

    /**
     * Takes no extras; the screen loads everything it shows from the server.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, TaskRewardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_reward;
    }

    @Override
    protected void main() {
        initView();
        // Runs once, after the views and adapter exist, because parsing writes into mTvBalance and
        // mAdapter.
        loadTaskRewardData();
    }

    private void initView() {
        mTvBalance = findViewById(R.id.tv_balance);
        mRecyclerView = findViewById(R.id.recycler_view);
        mBtnBack = findViewById(R.id.btn_back);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new TaskRewardAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // 设置点击事件
        mAdapter.setOnItemClickListener(new TaskRewardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TaskRewardBean.TaskReward item, int position) {
                claimReward(item, position);
            }
        });
    }

    private void loadTaskRewardData() {
        GetRequest getRequest = HttpClient.getInstance().get("User.getTaskRewardList", "getTaskRewardList");

        // 添加必要的参数
        getRequest.params("uid", CommonAppConfig.getInstance().getUid());
        getRequest.params("token", CommonAppConfig.getInstance().getToken());

        getRequest.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only info[0] is parsed. An empty info counts as a failure, even with code 0, and
                // shows the server msg.
                if (code == 0 && info.length > 0) {
                    Log.d("TaskReward", "Response: " + info[0]);
                    parseTaskRewardData(info[0]);
                } else {
                    Log.e("TaskReward", "Error code: " + code + ", msg: " + msg);
                    ToastUtil.show("加载失败: " + msg);
                }
            }

            @Override
            public void onError() {
                Log.e("TaskReward", "Network error");
                ToastUtil.show("网络错误");
            }
        });
    }

    private void parseTaskRewardData(String jsonResponse) {
        try {
            // The reply must be an object with a "list" object. If "list" is missing, listObject
            // is null, and the catch below turns the resulting exception into a toast.
            JSONObject jsonObject = JSON.parseObject(jsonResponse);
            JSONObject listObject = jsonObject.getJSONObject("list");

            // The "list" object is serialized again so that Gson can map it.
            String jsonString = listObject.toJSONString();
            TaskRewardBean taskRewardBean = gson.fromJson(jsonString, TaskRewardBean.class);

            if (taskRewardBean != null) {
                // 更新余额
                if (!TextUtils.isEmpty(taskRewardBean.getUserBalance())) {
                    mTvBalance.setText(taskRewardBean.getUserBalance());
                }

                // 准备数据
                List<TaskListItem> items = new ArrayList<>();
                // A null group list means no rows are added and the adapter receives an empty
                // list.
                List<TaskRewardBean.TaskGroup> taskLists = taskRewardBean.getTaskLists();

                if (taskLists != null) {
                    // Example: a group with a description and three rewards gives header,
                    // description, three task rows and footer, six rows in all. A group with no
                    // description and one reward gives three.
                    for (TaskRewardBean.TaskGroup group : taskLists) {
                        // 添加标题项
                        items.add(new TaskListItem.HeaderItem(group.getTitle()));

                        // 添加描述项
                        if (!TextUtils.isEmpty(group.getDescription())) {
                            // The description row adds the 说明： label to the text.
                            items.add(new TaskListItem.DescriptionItem("说明：" + group.getDescription()));
                        }

                        // 添加任务项
                        List<TaskRewardBean.TaskReward> rewards = group.getRewards();
                        // A group with null rewards still gets its header, its description and its
                        // footer.
                        if (rewards != null) {
                            for (TaskRewardBean.TaskReward reward : rewards) {
                                items.add(new TaskListItem.TaskItem(reward));
                            }
                        }

                        // 添加尾部项
                        items.add(new TaskListItem.FooterItem());
                    }
                }

                // 设置数据
                mAdapter.setData(items);
            }
        } catch (Exception e) {
            // Every failure during parsing, including a missing key, ends here and leaves the
            // adapter's rows as they were.
            Log.e("TaskReward", "Parse error: " + e.getMessage());
            ToastUtil.show("数据解析失败");
        }
    }

    private void claimReward(TaskRewardBean.TaskReward taskReward, int position) {
        // Status 1 sends a claim, status 0 shows a hint, and any other status, such as 2 after a
        // claim, does nothing.
        if (taskReward.getStatus() == 1) {
            GetRequest getRequest = HttpClient.getInstance().get("User.receiveTaskRewardNew", "receiveTaskReward");

            // 添加必要的参数
            getRequest.params("uid", CommonAppConfig.getInstance().getUid());
            getRequest.params("token", CommonAppConfig.getInstance().getToken());
            // The numeric task id is sent as a string.
            getRequest.params("taskId", String.valueOf(taskReward.getTaskId()));

            getRequest.execute(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        // This toast shows unless the code nested in info[0] refuses the claim. The
                        // item is marked claimed only when that nested code is also 0. When info is
                        // empty the toast shows, but the status stays as it was.
                        if (info.length == 0 || JSONObject.parseObject(info[0]).getIntValue("code") == 0) {
                            ToastUtil.show("领取奖励成功: " + taskReward.getReward());
                        }

                        // 解析返回数据，检查是否真的成功
                        if (info.length > 0) {
                            JSONObject result = JSONObject.parseObject(info[0]);
                            int serverCode = result.getIntValue("code");

                            // The bean passed in is changed in place, and only position is
                            // redrawn. That position is the index the adapter gave for the tap.
                            if (serverCode == 0) {
                                // 更新状态为已领取
                                taskReward.setStatus(2);
                                mAdapter.notifyItemChanged(position);
                            } else {
                                // A refused claim shows the msg from inside info[0], not the outer
                                // msg.
                                ToastUtil.show("领取失败: " + result.getString("msg"));
                            }
                        }
                    } else {
                        // A nonzero outer code shows the outer msg and leaves the row unchanged.
                        ToastUtil.show("领取失败: " + msg);
                        Log.e("TaskReward", "Claim reward failed. Code: " + code + ", msg: " + msg);
                    }
                }

                @Override
                public void onError() {
                    ToastUtil.show("网络错误，请重试");
                    Log.e("TaskReward", "Claim reward network error");
                }
            });
        } else if (taskReward.getStatus() == 0) {
            // Status 0 only shows a hint; no request is sent.
            ToastUtil.show("请邀请好友注册并完成首次充值");
        }
    }

}
