/*
 * Tests the JGVerificationManager singleton. Every callback appends a string to mResults, so both
 * the outcomes and the order in which callbacks arrive are checked as one list. setUp clears the
 * static instance by reflection, so init state from an earlier test cannot leak into the next one.
 */
package com.pelbelia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivatro.livea.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JGVerificationManagerTest {

    private JGVerificationManager mManager;
    private final List<String> mResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // sInstance is private, so it is nulled by reflection, and getInstance then builds a fresh
        // manager.
        Field field = JGVerificationManager.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
        mManager = JGVerificationManager.getInstance();
    }

    private void login() {
        // Each login runs against a newly created and set-up activity. Success, failure and cancel
        // each log a distinct entry.
        mManager.login(Robolectric.buildActivity(Activity.class).setup().get(), new JGVerificationManager.JGLoginCallback() {
            @Override
            public void onSuccess(String loginToken) {
                mResults.add("success");
            }

            @Override
            public void onFailed(int code, String msg) {
                mResults.add(code + " " + msg);
            }

            @Override
            public void onCancel() {
                mResults.add("cancel");
            }
        });
    }

    @Test
    public void beforeInit() {
        // Before init, preLogin and login both fail synchronously, each with its own message and
        // login with code -1.
        mManager.preLogin((success, msg) -> mResults.add(success + " " + msg));
        login();
        assertEquals("[false SDK未初始化, -1 SDK未初始化，请使用其他方式登录]", mResults.toString());
        assertFalse(mManager.checkVerifyEnable());
    }

    @Test
    public void initPreLoginAndLogin() {
        mManager.init(RuntimeEnvironment.getApplication(), "key", (success, msg) -> mResults.add(success + " " + msg));
        mManager.preLogin((success, msg) -> mResults.add(success + " " + msg));
        mManager.init(RuntimeEnvironment.getApplication(), "key");
        // Nothing is recorded yet, so init completes asynchronously and the preLogin result is
        // delivered after init's.
        assertTrue(mResults.isEmpty());
        // Waiting for exactly two entries and then matching the whole list shows that the second
        // init, which has no callback, adds nothing.
        TestApp.waitFor("init", () -> mResults.size() == 2);
        assertEquals("[true init success, false 当前网络环境不支持一键登录]", mResults.toString());
        assertTrue(mManager.isInitSuccess());
        assertFalse(mManager.isPreLoginSuccess());
        mResults.clear();
        login();
        // After a successful init, login fails at once with code -2 because preLogin failed.
        // Another init reports true straight away, after the login entry.
        mManager.init(RuntimeEnvironment.getApplication(), "key", (success, msg) -> mResults.add(success + " " + msg));
        assertEquals("[-2 当前网络环境不支持一键登录，请使用其他方式登录, true SDK已初始化]", mResults.toString());
    }
}
