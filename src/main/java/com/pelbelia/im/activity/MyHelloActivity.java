/*
 * Lists the user's own greeting phrases and a batch of recommended ones in two vertical lists.
 * When opened through the requestCode overload, a tap on either list returns the phrase's id to
 * the caller and closes. main reads the needResult flag once and starts both fetches, and onResume
 * refetches the user's list. Each fetch builds its adapter on the first successful response,
 * attaching the pick-and-return click handler only when needResult is set; later responses just
 * swap the adapter's data.
 */
package com.pelbelia.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.HelloWordsBean;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.im.R;
import com.pelbelia.im.adapter.MyHelloAdapter;
import com.pelbelia.im.adapter.RecommendHelloAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 我的打招呼
 */
public class MyHelloActivity extends AbsActivity implements View.OnClickListener {

    private RecyclerView mineRecyclerView;
    private RecyclerView recommendRecyclerView;

    private MyHelloAdapter myHelloAdapter;
    private RecommendHelloAdapter recommendHelloAdapter;

    /**
     * Kept so the result goes back on the same Intent that launched the screen, with helloId added
     * to it.
     */
    private Intent intent;
    /**
     * True only when launched through forward(AbsActivity, int); decides whether list taps return
     * a result.
     */
    private boolean needResult;

    public static void forward(Context context) {
        Intent intent = new Intent(context, MyHelloActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets the needResult extra so a tap sends helloId back to the caller's onActivityResult for
     * requestCode, with result code 1001.
     */
    public static void forward(AbsActivity context, int requestCode) {
        Intent intent = new Intent(context, MyHelloActivity.class);
        intent.putExtra("needResult", true);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_hello;
    }

    @Override
    protected void main() {
        intent = getIntent();
        needResult = intent.getBooleanExtra("needResult", false);
        mineRecyclerView = findViewById(R.id.mineRecyclerView);
        recommendRecyclerView = findViewById(R.id.recommendRecyclerView);

        mineRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        findViewById(R.id.refresh_recommend).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        loadData();
    }

    /**
     * Reloads the user's own list each time the screen comes back to the foreground, such as after
     * adding a phrase in AddHelloActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadMyData();
    }

    private void loadData() {
        loadMyData();
        loadRecommendData();
    }

    private void loadMyData() {
        // Responses with a non-zero code are ignored, leaving the list currently shown unchanged.
        CommonHttpUtil.getUserWordRecord(1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Arrays.toString joins the response strings as "[a, b]", which parses as a
                    // JSON array when each element is a JSON object; e.g. two object strings give
                    // a two-item list, and an empty info gives "[]" and an empty list.
                    List<HelloWordsBean> list = JSON.parseArray(Arrays.toString(info), HelloWordsBean.class);
                    // The handler reads the adapter's current data on each tap, so it stays
                    // correct after setNewData replaces the list.
                    if(myHelloAdapter == null) {
                        myHelloAdapter = new MyHelloAdapter(list);
                        if(needResult) {
                            myHelloAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                                    HelloWordsBean helloWordsBean = myHelloAdapter.getData().get(position);
                                    // Puts the chosen id on the launching Intent and returns it
                                    // with result code 1001 before closing.
                                    intent.putExtra("helloId", helloWordsBean.getId());
                                    setResult(1001, intent);
                                    finish();
                                }
                            });
                        }
                        mineRecyclerView.setAdapter(myHelloAdapter);
                    }else {
                        myHelloAdapter.setNewData(list);
                    }
                }
            }
        });
    }

    private void loadRecommendData() {
        // Each call fetches a new random batch; it runs at start and again on every tap of the
        // refresh button.
        CommonHttpUtil.getRandomSayhi(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    List<HelloWordsBean> list = JSON.parseArray(Arrays.toString(info), HelloWordsBean.class);
                    // Same lazy setup as the user's list; attaching the adapter before the
                    // listener makes no difference, as the listener is only read on tap.
                    if(recommendHelloAdapter == null) {
                        recommendHelloAdapter = new RecommendHelloAdapter(list);
                        recommendRecyclerView.setAdapter(recommendHelloAdapter);
                        if(needResult) {
                            recommendHelloAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                                    HelloWordsBean helloWordsBean = recommendHelloAdapter.getData().get(position);
                                    intent.putExtra("helloId", helloWordsBean.getId());
                                    setResult(1001, intent);
                                    finish();
                                }
                            });
                        }
                    }else {
                        recommendHelloAdapter.setNewData(list);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            AddHelloActivity.forward(mContext); //添加
        }
        if (v.getId() == R.id.refresh_recommend) {
            loadRecommendData(); //换一批
        }
    }
}
