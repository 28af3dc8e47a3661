/*
 * Robolectric tests of the lucky-wheel screen, run against the app's in-process API server. Each
 * test makes a user, sets their coins, may rig the prize weights, taps spin, and then checks the
 * toast, the balance, the server's prize records, the expense entries and the win-history screen.
 * only() edits the shared prize list and saves the first weight it sees for each prize;
 * restoreWeights() writes those weights back after every test, so later tests see the usual odds.
 * spin() taps the button and waits on both the server and the activity, then runs the main looper
 * so the wheel finishes turning.
 */
package com.pelbelia.main.activity;

import static com.pelbelia.main.activity.TaskCenterActivityTest.newUser;
import static com.pelbelia.main.activity.TaskCenterActivityTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.ZhongjiangAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import apiserver.Handler;
import apiserver.Reply;

@RunWith(RobolectricTestRunner.class)
public class ZhuanpanActivityTest {

    /**
     * The tests steer the draw by editing these prize objects, which is why restoreWeights must
     * put the weights back afterwards.
     */
    private final JSONArray mPrizes = TestApp.server().state().list("prizes");
    /**
     * Holds the saved weights by prize index; 0 marks a slot that only() has not saved yet.
     */
    private final int[] mWeights = new int[mPrizes.size()];

    /** Only the prize with this id can be drawn. */
    private void only(int id) {
        for (int i = 0; i < mPrizes.size(); i++) {
            // Keeps a weight that is already saved, so calling only() twice still restores the
            // first value: a weight of 20 becomes 0 under only(3) and 1 under only(6), yet 20
            // stays saved.
            mWeights[i] = mWeights[i] != 0 ? mWeights[i] : mPrizes.getJSONObject(i).getIntValue("weight");
            // Gives the chosen id weight 1 and every other prize weight 0, so a weighted draw can
            // only land on that prize.
            mPrizes.getJSONObject(i).put("weight", mPrizes.getJSONObject(i).getIntValue("id") == id ? 1 : 0);
        }
    }

    @After
    public void restoreWeights() {
        for (int i = 0; i < mPrizes.size(); i++) {
            // Slots left at 0 were never saved by only(), so they are skipped.
            if (mWeights[i] != 0) {
                mPrizes.getJSONObject(i).put("weight", mWeights[i]);
            }
        }
    }

    private static JSONArray records(JSONObject u) {
        JSONObject all = TestApp.server().state().root().getJSONObject("prize_records");
        // Returns an empty array when there is no prize_records map or no entry for this user, so
        // size checks read 0 and do not throw.
        return all == null || all.getJSONArray(u.getString("id")) == null ? new JSONArray() : all.getJSONArray(u.getString("id"));
    }

    /** Taps spin and waits until the server has count records and the wheel has stopped. */
    private static void spin(ZhuanpanActivity a, JSONObject u, int count) {
        a.findViewById(R.id.id_start_btn).performClick();
        // Waits for the expected record count on the server and for the activity's rel to be
        // non-empty, because either can finish first.
        TestApp.waitFor("draw", () -> records(u).size() == count && !a.rel.isEmpty());
        // Four seconds of looper time let the posted wheel animation finish and its result toast
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void spinPaysRecordsAndHistoryListsTheWin() {
        JSONObject u = newUser(2);
        u.put("coin", "100");
        only(3);
        ZhuanpanActivity a = Robolectric.buildActivity(ZhuanpanActivity.class).setup().get();
        String rules = waitText(a.findViewById(R.id.tvRule), "每次抽奖消耗10金币\n1. 奖励抽中后立即发放到金币余额\n2.");
        assertTrue(rules, rules.endsWith("3. 中奖记录可在右上角查看\n"));
        spin(a, u, 1);
        assertEquals("恭喜获得奖励：50金币", TestApp.lastToast());
        // The balance is 100 minus the 10-coin cost plus the 50-coin prize, which gives 140.
        assertEquals("140", u.getString("coin"));
        ExpendActivityTest.shows("幸运转盘", "-10");
        ExpendActivityTest.shows("幸运转盘", "+50");
        assertEquals(3, records(u).getJSONObject(0).getIntValue("id"));
        // A second tap plus one second of looper time must not add a second server record.
        a.findViewById(R.id.id_start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, records(u).size());

        // Prize 6 is drawn as the no-prize result, so the balance only loses the cost: 140 - 10 =
        // 130.
        only(6);
        a = Robolectric.buildActivity(ZhuanpanActivity.class).setup().get();
        waitText(a.findViewById(R.id.tvRule), "每次抽奖");
        spin(a, u, 2);
        assertEquals("谢谢参与～", TestApp.lastToast());
        assertEquals("130", u.getString("coin"));

        a.findViewById(R.id.jilu).performClick();
        HongjiangHistoryActivity h = TestApp.nextActivity(HongjiangHistoryActivity.class);
        RecyclerView list = h.findViewById(R.id.recyclerView);
        // The history list has loaded once a row shows the 50-coin win.
        String texts = waitText(list, "50金币  ");
        assertEquals(u.getString("user_nicename"), texts.split("\n")[0]);
        assertEquals(3, texts.split("\n").length);
        // The listener writes into a two-slot array so each callback's bean can be checked after
        // the clicks.
        UserBean[] tapped = new UserBean[2];
        ((ZhongjiangAdapter) list.getAdapter()).setActionListener(new ZhongjiangAdapter.ActionListener() {
            @Override
            public void onItemClick(UserBean bean) {
                tapped[0] = bean;
            }

            @Override
            public void onMsgClick(UserBean bean) {
                tapped[1] = bean;
            }
        });
        // A row tap must reach onItemClick and a tap on the message button must reach onMsgClick,
        // each carrying the winner's user.
        list.getChildAt(0).performClick();
        list.getChildAt(0).findViewById(R.id.btn_pri_msg).performClick();
        assertEquals(u.getString("id"), tapped[0].getId());
        assertEquals(u.getString("id"), tapped[1].getId());
    }

    @Test
    public void spinNeedsTheCostAndHistoryMayBeEmpty() {
        JSONObject u = newUser(1);
        // Five coins is less than the 10-coin cost of a spin.
        u.put("coin", "5");
        ZhuanpanActivity a = Robolectric.buildActivity(ZhuanpanActivity.class).setup().get();
        waitText(a.findViewById(R.id.tvRule), "每次抽奖");
        a.findViewById(R.id.id_start_btn).performClick();
        TestApp.waitFor("toast", () -> "余额不足".equals(TestApp.lastToast()));
        // Being refused leaves the balance alone and adds no prize record.
        assertEquals("5", u.getString("coin"));
        assertEquals(0, records(u).size());
        a.findViewById(R.id.jilu).performClick();
        HongjiangHistoryActivity h = TestApp.nextActivity(HongjiangHistoryActivity.class);
        // With no wins, the history screen shows its no_data view.
        TestApp.waitFor("empty", () -> h.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void spinAfterThePrizeListFailed() throws Exception {
        JSONObject u = newUser(2);
        u.put("coin", "100");
        only(3);
        // Swaps the server's prize-list handler for one that always fails, reaching the private
        // mHandlers map by reflection; put() returns the real handler so the finally block can put
        // it back for the other tests.
        Map<String, Handler> handlers = (Map<String, Handler>) UserHomeNewActivityTest.field(TestApp.server(), "mHandlers");
        Handler real = handlers.put("Lucky.getSystemPrizesList", req -> Reply.fail(1, "请稍后再试"));
        try {
            // The spin still draws and pays out even though the prize list never loaded.
            spin(Robolectric.buildActivity(ZhuanpanActivity.class).setup().get(), u, 1);
            assertEquals("恭喜获得奖励：50金币", TestApp.lastToast());
        } finally {
            handlers.put("Lucky.getSystemPrizesList", real);
        }
    }
}
