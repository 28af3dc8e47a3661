package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import apiserver.Handler;
import apiserver.Reply;

@RunWith(RobolectricTestRunner.class)
public class GuardListActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aPageWithoutListDoesNotCrash() throws Exception {
        UserHomeNewActivityTest.login("10001");
        Map<String, Handler> handlers = (Map<String, Handler>) UserHomeNewActivityTest.field(TestApp.server(), "mHandlers");
        AtomicInteger calls = new AtomicInteger();
        Handler real = handlers.put("User.getUserGuardList", req -> {
            calls.incrementAndGet();
            return Reply.ok("", new JSONObject());
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuardListActivity.class).putExtra("toUid", "10004");
            GuardListActivity activity = Robolectric.buildActivity(GuardListActivity.class, intent).setup().get();
            SmartRefreshLayout refresh = activity.findViewById(R.id.smartRefreshLayout);
            ((OnLoadMoreListener) UserHomeNewActivityTest.field(refresh, "mLoadMoreListener")).onLoadMore(refresh);
            long start = System.currentTimeMillis();
            TestApp.waitFor("both pages", () -> calls.get() == 2 && System.currentTimeMillis() - start > 1000);
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
            assertFalse(activity.isFinishing());
        } finally {
            handlers.put("User.getUserGuardList", real);
        }
    }

    @Test
    public void theWomanIconShowsOnWomenOnly() throws Exception {
        UserHomeNewActivityTest.login("10001");
        TestApp.server().state().root().put("guards", JSONObject.parseObject("{\"10005\":{\"10002\":{\"endtime\":4102444800,\"totalcoin\":60},"
                + "\"10004\":{\"endtime\":4102444800,\"totalcoin\":50}}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuardListActivity.class).putExtra("toUid", "10005");
        RecyclerView list = Robolectric.buildActivity(GuardListActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        TestApp.waitFor("guards", () -> list.getChildCount() == 2);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.icon_woman).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.icon_woman).getVisibility());
    }
}
