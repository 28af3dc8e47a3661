/*
 * Exercises GuardListActivity against the test server. It swaps the User.getUserGuardList handler
 * in the server's private mHandlers map to script replies, and restores the handler in finally.
 * One test sends replies with no list and checks that nothing crashes. One seeds guards in server
 * state and checks the woman icon on each row. One refuses the second page and checks that the
 * page counter stays put, so the next load asks for page 2 again.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import apiserver.Handler;
import apiserver.Reply;

@RunWith(RobolectricTestRunner.class)
public class GuardListActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aPageWithoutListDoesNotCrash() throws Exception {
        UserHomeNewActivityTest.login("10001");
        // mHandlers maps API names to handlers; a replaced entry answers every later request until
        // the real one is put back.
        Map<String, Handler> handlers = (Map<String, Handler>) UserHomeNewActivityTest.field(TestApp.server(), "mHandlers");
        AtomicInteger calls = new AtomicInteger();
        Handler real = handlers.put("User.getUserGuardList", req -> {
            calls.incrementAndGet();
            // An ok reply whose data carries no list at all.
            return Reply.ok("", new JSONObject());
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuardListActivity.class).putExtra("toUid", "10004");
            GuardListActivity activity = Robolectric.buildActivity(GuardListActivity.class, intent).setup().get();
            SmartRefreshLayout refresh = activity.findViewById(R.id.smartRefreshLayout);
            // Forces a second request, so both the first load and a load-more get the listless
            // reply.
            refresh.autoLoadMore();
            long start = System.currentTimeMillis();
            // Waits for both calls plus a further second, giving a delayed crash or finish time to
            // happen before the asserts.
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
        // Two guardians of 10005 with different totalcoin values. The asserts below expect the
        // first row without the woman icon and the second row with it.
        TestApp.server().state().root().put("guards", JSONObject.parseObject("{\"10005\":{\"10002\":{\"endtime\":4102444800,\"totalcoin\":60},"
                + "\"10004\":{\"endtime\":4102444800,\"totalcoin\":50}}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuardListActivity.class).putExtra("toUid", "10005");
        RecyclerView list = Robolectric.buildActivity(GuardListActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        TestApp.waitFor("guards", () -> list.getChildCount() == 2);
        // The hidden icon is INVISIBLE rather than GONE, so it still takes its space in the row.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.icon_woman).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.icon_woman).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRefusedPageIsAskedAgain() throws Exception {
        UserHomeNewActivityTest.login("10001");
        Map<String, Handler> handlers = (Map<String, Handler>) UserHomeNewActivityTest.field(TestApp.server(), "mHandlers");
        TestApp.server().state().root().put("guards", JSONObject.parseObject("{\"10004\":{\"10002\":{\"endtime\":4102444800,\"totalcoin\":60}}}"));
        List<Integer> pages = new CopyOnWriteArrayList<>();
        Handler real = handlers.get("User.getUserGuardList");
        // Wraps the real handler: every request logs its p parameter, and only the second request
        // is refused.
        handlers.put("User.getUserGuardList", req -> {
            pages.add(req.num("p"));
            return pages.size() == 2 ? Reply.fail(1, "请稍后再试") : real.handle(req);
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuardListActivity.class).putExtra("toUid", "10004");
            GuardListActivity activity = Robolectric.buildActivity(GuardListActivity.class, intent).setup().get();
            SmartRefreshLayout refresh = activity.findViewById(R.id.smartRefreshLayout);
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            TestApp.waitFor("page 1", () -> list.getAdapter().getItemCount() == 1);
            refresh.autoLoadMore();
            // After the refusal, the activity's private page field must still be 1 and the layout
            // idle before the retry.
            TestApp.waitFor("refused", () -> pages.size() == 2 && (int) ReflectionHelpers.getField(activity, "page") == 1
                    && refresh.getState() == RefreshState.None);
            // The retry must be accepted and must ask for page 2 again, which gives the page log
            // [1, 2, 2].
            assertTrue(refresh.autoLoadMore());
            TestApp.waitFor("asked again", () -> pages.size() == 3);
            assertEquals("[1, 2, 2]", pages.toString());
        } finally {
            handlers.put("User.getUserGuardList", real);
        }
    }
}
