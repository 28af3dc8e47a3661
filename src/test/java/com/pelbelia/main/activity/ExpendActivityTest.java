/*
 * Drives the spending-records screen against the test server: it seeds records through
 * CashRecordActivityTest.record, builds the activity and waits on the IncomeDetailAdapter's data
 * as pages load. The first test covers the first page of 20, load-more, the no-more-data footer,
 * refresh, filtering by type through the IncomeTypeDialogFragment and opening a row's user. The
 * second checks that load-more works again after switching to another type once one type has
 * reached its end. The static shows helper lets other tests confirm that a spend reached this
 * list.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatro.livea.TestApp;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.IncomeDetailAdapter;
import com.pelbelia.main.bean.IncomeDetailBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ExpendActivityTest {

    private ExpendActivity mActivity;

    /**
     * Looks the adapter up on every call, so it needs mActivity set first and always reflects
     * whatever adapter the list holds at that moment.
     */
    private IncomeDetailAdapter adapter() {
        return (IncomeDetailAdapter) ((RecyclerView) mActivity.findViewById(R.id.recyclerView)).getAdapter();
    }

    /**
     * The dialog fragment may not be attached yet when the click returns, so this waits for its
     * tag before reading the dialog.
     */
    private Dialog typeDialog() {
        mActivity.findViewById(R.id.selectTyle).performClick();
        TestApp.waitFor("type dialog", () -> mActivity.getSupportFragmentManager().findFragmentByTag("IncomeTypeDialogFragment") != null);
        return ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("IncomeTypeDialogFragment")).getDialog();
    }

    /** Opens 消费记录 of the signed-in user and waits for a row of this action and sum ("-10", "+50"). */
    public static void shows(String action, String coin) {
        View list = Robolectric.buildActivity(ExpendActivity.class).setup().get().findViewById(R.id.recyclerView);
        // (?s) lets .* span newlines, so the pattern needs a line equal to action, then any single
        // line, then a line equal to coin. For shows("赠送礼物", "-10") it matches "...\n赠送礼物\n<any
        // line>\n-10\n...". Pattern.quote keeps the "+" in "+50" literal.
        TestApp.waitFor(action + coin, () -> TestApp.texts(list).matches("(?s).*\n" + action + "\n[^\n]*\n" + Pattern.quote(coin) + "\n.*"));
    }

    private int color(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void recordsPageFilterAndOpenUser() {
        String uid = TestApp.loginNewUser("10001");
        long now = TestApp.server().state().now();
        // 22 records, two more than a page. Even i gets type 2 and odd i type 1, giving 11 of
        // each. Amounts are i+1 and each record is a minute older than the last, so i=0 is the
        // newest, with amount 1.
        for (int i = 0; i < 22; i++) {
            CashRecordActivityTest.record(uid, "10004", 0, i % 2 == 0 ? 2 : 1, String.valueOf(i + 1), now - i * 60);
        }
        mActivity = Robolectric.buildActivity(ExpendActivity.class).setup().get();
        // The first page holds 20 of the 22 records.
        TestApp.waitFor("page 1", () -> adapter().getData().size() == 20);
        RecyclerView list = mActivity.findViewById(R.id.recyclerView);
        TestApp.waitFor("rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        // Newest first: row 0 is i=0, a type 2 record of amount 1, shown as a gift involving 10004
        // with coin -1.
        assertTrue(TestApp.texts(list.findViewHolderForAdapterPosition(0).itemView).startsWith("小雨(ID:10004)\n赠送礼物\n"));
        assertEquals("-1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.coin)).getText().toString());

        SmartRefreshLayout refresh = mActivity.findViewById(R.id.smartRefreshLayout);
        refresh.autoLoadMore();
        // The second page adds the last 2 records. Waiting for state None lets the next
        // autoLoadMore start from an idle layout.
        TestApp.waitFor("page 2", () -> adapter().getData().size() == 22 && refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        // A third load finds nothing. mFooterNoMoreData is a private SmartRefreshLayout field, so
        // it is read by reflection.
        TestApp.waitFor("no more", () -> (boolean) ReflectionHelpers.getField(refresh, "mFooterNoMoreData") && refresh.getState() == RefreshState.None);
        assertEquals(22, adapter().getData().size());
        refresh.autoRefresh();
        // Refresh drops back to the first page of 20 only.
        TestApp.waitFor("refreshed", () -> adapter().getData().size() == 20 && !refresh.isRefreshing());

        Dialog dialog = typeDialog();
        // The chosen type is drawn in white; before any filter is picked, type0 is the chosen one.
        int white = mActivity.getResources().getColor(R.color.white);
        assertEquals(white, color(dialog, R.id.type0));
        dialog.findViewById(R.id.type1).performClick();
        // Type 1 keeps the 11 odd-i records, which fit in one page.
        TestApp.waitFor("video calls", () -> adapter().getData().size() == 11);
        for (IncomeDetailBean bean : adapter().getData()) {
            assertEquals("视频通话", bean.getActionname());
        }
        assertEquals("视频通话", ((TextView) mActivity.findViewById(R.id.typeTv)).getText().toString());
        dialog = typeDialog();
        // After type1 is picked, the dialog marks type1 white and draws type0 in color333.
        assertEquals(white, color(dialog, R.id.type1));
        assertEquals(mActivity.getResources().getColor(R.color.color333), color(dialog, R.id.type0));
        // Cancel closes the dialog without touching the filter, so typeTv still reads 视频通话.
        dialog.findViewById(R.id.cancel).performClick();
        TestApp.waitFor("closed", () -> mActivity.getSupportFragmentManager().findFragmentByTag("IncomeTypeDialogFragment") == null);
        assertEquals("视频通话", ((TextView) mActivity.findViewById(R.id.typeTv)).getText().toString());

        // Filtering rebinds the list, so the test waits for a holder again before clicking it.
        TestApp.waitFor("rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A row click opens the other party's home page, with toUid set to that record's user.
        assertEquals("10004", TestApp.nextActivity(UserHomeNewActivity.class).getIntent().getStringExtra("toUid"));
    }

    @Test
    public void anotherTypeLoadsMoreAfterTheEndOfOne() {
        String uid = TestApp.loginNewUser("10001");
        long now = TestApp.server().state().now();
        for (int i = 0; i < 22; i++) {
            // Only i=0 is type 2; the other 21 records are type 1. The gift filter therefore shows
            // one row, and the call filter fills a page of 20 with one record left over.
            CashRecordActivityTest.record(uid, "10004", 0, i == 0 ? 2 : 1, "1", now - i * 60);
        }
        mActivity = Robolectric.buildActivity(ExpendActivity.class).setup().get();
        TestApp.waitFor("page 1", () -> adapter().getData().size() == 20);
        SmartRefreshLayout refresh = mActivity.findViewById(R.id.smartRefreshLayout);
        typeDialog().findViewById(R.id.type2).performClick();
        TestApp.waitFor("gifts", () -> adapter().getData().size() == 1);
        refresh.autoLoadMore();
        // Load-more on the one-row gift list reaches the end and sets the no-more-data flag.
        TestApp.waitFor("no more", () -> (boolean) ReflectionHelpers.getField(refresh, "mFooterNoMoreData") && refresh.getState() == RefreshState.None);
        typeDialog().findViewById(R.id.type1).performClick();
        TestApp.waitFor("calls", () -> adapter().getData().size() == 20);
        // After switching to calls, load-more must be accepted again; the 21st row shows that page
        // 2 was actually fetched.
        assertTrue(refresh.autoLoadMore());
        TestApp.waitFor("calls page 2", () -> adapter().getData().size() == 21);
    }
}
