/*
 * Tests the rank rules dialog that opens from the main screen's rank tab. openRules writes the
 * rule into the server config and clears the cached config so the app fetches it again. It then
 * logs in as user 10001, builds MainActivity, switches to the rank tab, taps the rules button and
 * waits for the fragment tagged "RankDetailFragment" to show its dialog. The server state outlives
 * each test, so tearDown writes back the rule saved when the test was built.
 */
package com.pelbelia.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankDetailFragmentTest {

    private final JSONObject mConfig = TestApp.server().state().root().getJSONObject("config");
    /**
     * The rule captured when the test is built is the value tearDown restores.
     */
    private final String mRule = mConfig.getString("bonus_rank_rule");
    private MainActivity mActivity;

    @After
    public void tearDown() {
        mConfig.put("bonus_rank_rule", mRule);
    }

    /** Opens the Rank tab with this rule in the server's config and taps the rules button. */
    private Dialog openRules(String rule) {
        mConfig.put("bonus_rank_rule", rule);
        // Clearing the cached config makes the app load it again, so it picks up the rule written
        // just above.
        CommonAppConfig.getInstance().setConfig(null);
        TestApp.login("10001", "token10001");
        // Builds the signed-in user bean from the server's stored user JSON with a fastjson round
        // trip.
        CommonAppConfig.getInstance().setUserBean(JSON.parseObject(TestApp.server().state().userById("10001").toJSONString(), UserBean.class));
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mActivity.findViewById(R.id.btn_list).performClick();
        mActivity.findViewById(R.id.btn_rule).performClick();
        // Waits for both the fragment and its dialog, because the dialog exists only after the
        // fragment has been added and shown.
        TestApp.waitFor("rules", () -> fragment() != null && fragment().getDialog() != null);
        return fragment().getDialog();
    }

    private RankDetailFragment fragment() {
        return (RankDetailFragment) mActivity.getSupportFragmentManager().findFragmentByTag("RankDetailFragment");
    }

    @Test
    public void rulesShowAsTextAndRowsAndCloseOnIKnow() {
        // The rule holds a literal backslash-n; tv1 shows it as a real line break and keeps the
        // '|' characters, while the list splits on '|' into three rows.
        Dialog dialog = openRules("1. 日榜\\n按金币排名|2. 周榜|3. 前三名有奖励");
        assertEquals("1. 日榜\n按金币排名|2. 周榜|3. 前三名有奖励", ((TextView) dialog.findViewById(R.id.tv1)).getText().toString());
        RecyclerView rv = dialog.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 2000);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("1. 日榜\n按金币排名", ((TextView) rv.getChildAt(0)).getText().toString());
        assertEquals("3. 前三名有奖励", ((TextView) rv.getChildAt(2)).getText().toString());
        dialog.findViewById(R.id.btn_i_know).performClick();
        // Tapping the I-know button dismisses the dialog, which removes the fragment from the
        // manager.
        TestApp.waitFor("closed", () -> fragment() == null);
    }

    @Test
    public void emptyRuleShowsNoRows() {
        Dialog dialog = openRules("");
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv1)).getText().toString());
        // An empty rule leaves the list with no adapter at all, rather than an adapter with zero
        // items.
        assertNull(((RecyclerView) dialog.findViewById(R.id.recyclerView)).getAdapter());
    }
}
