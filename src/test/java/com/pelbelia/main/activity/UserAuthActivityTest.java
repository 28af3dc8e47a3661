/*
 * Drives the real-name verification screen against an ApiServer whose auth_records the test seeds
 * directly. open() writes a record with the given status (a negative status writes none), launches
 * the screen through forward() and waits for the title that the status reply fills in. Submit-time
 * validation toasts are checked in field order, and each server status is checked for the button
 * text, the locked fields and whether resubmitting reaches the server. Assertions then read the
 * stored record back from the same server.
 */
package com.pelbelia.main.activity;

import static com.pelbelia.main.activity.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserAuthActivityTest {

    /**
     * Each test instance gets the server from TestApp.useServer(), and open() and the record
     * assertions use that same server.
     */
    private final ApiServer mServer = TestApp.useServer();

    private UserAuthActivity open(String uid, int status) {
        if (status >= 0) {
            // Replaces any earlier record for uid, so calling open() again with a new status
            // switches the state that the next screen loads.
            mServer.state().root().getJSONObject("auth_records").put(uid, JSONObject.parseObject(
                    "{\"user_auth\":{\"status\":" + status + ",\"name\":\"赵敏\",\"cardno\":\"110\",\"mobile\":\"13600000001\"}}"));
        }
        UserAuthActivity.forward(host());
        UserAuthActivity a = TestApp.nextActivity(UserAuthActivity.class);
        // The title stays empty until the status reply is applied, so waiting for it ensures later
        // assertions see server state.
        TestApp.waitFor("status", () -> !text(a, R.id.titleView).isEmpty());
        return a;
    }

    private static void type(UserAuthActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void checksRunInOrder() {
        String uid = login(mServer, "小赵", 2);
        UserAuthActivity a = open(uid, -1);
        tap(a, R.id.btn_submit);
        assertEquals("请输入真实姓名", TestApp.lastToast());
        type(a, R.id.edit_real_name, "赵一");
        tap(a, R.id.btn_submit);
        assertEquals("微信号不能为空", TestApp.lastToast());
        type(a, R.id.edit_wx_no, "zhao1");
        tap(a, R.id.btn_submit);
        assertEquals("请输入手机号", TestApp.lastToast());
        assertNull(record(mServer, uid, "user_auth"));
    }

    @Test
    public void statesFromTheServer() {
        String uid = login(mServer, "小钱", 2);
        // Status 0 is under review: the name and mobile fields are locked, but the WeChat field
        // stays editable.
        UserAuthActivity review = open(uid, 0);
        assertEquals("实名认证", text(review, R.id.titleView));
        assertEquals("审核中", text(review, R.id.btn_submit));
        assertFalse(review.findViewById(R.id.btn_submit).isEnabled());
        assertFalse(review.findViewById(R.id.edit_real_name).isEnabled() || review.findViewById(R.id.edit_mobile).isEnabled());
        assertTrue(review.findViewById(R.id.edit_wx_no).isEnabled());
        assertEquals("赵敏", text(review, R.id.edit_real_name));
        type(review, R.id.edit_wx_no, "qian");
        tap(review, R.id.btn_submit);
        // Even with a new WeChat number, a submit during review only yields the waiting toast.
        TestApp.waitFor("refused while in review", () -> "认证审核中，请耐心等待".equals(TestApp.lastToast()));

        UserAuthActivity done = open(uid, 1);
        assertEquals("已认证", text(done, R.id.titleView));
        assertEquals(View.GONE, done.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.tips).getVisibility());

        // Status 2 is refused: the fields unlock, and a resubmit moves on to AnchorAuthActivity.
        // The stored record goes back to status 0 and keeps the new WeChat number.
        UserAuthActivity refused = open(uid, 2);
        assertEquals("审核失败，重新提交", text(refused, R.id.btn_submit));
        assertTrue(refused.findViewById(R.id.edit_real_name).isEnabled());
        type(refused, R.id.edit_wx_no, "qian2");
        tap(refused, R.id.btn_submit);
        TestApp.nextActivity(AnchorAuthActivity.class);
        assertEquals(0, record(mServer, uid, "user_auth").getIntValue("status"));
        assertEquals("qian2", record(mServer, uid, "user_auth").getString("wx_no"));
    }
}
