package com.pelbelia.common.utils;

import static org.junit.Assert.assertEquals;

import com.brivatro.livea.TestApp;
import com.pelbelia.main.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteUtilTest {

    @Test
    public void loginInvalidShowsMessageClearsLoginAndOpensLogin() {
        TestApp.login("10001", "token10001");
        RouteUtil.forwardLoginInvalid("登录信息已过期，请重新登录");
        assertEquals("登录信息已过期，请重新登录", TestApp.lastToast());
        assertEquals("", SpUtil.getInstance().getStringValue("uid"));
        TestApp.nextActivity(LoginActivity.class);
    }
}
