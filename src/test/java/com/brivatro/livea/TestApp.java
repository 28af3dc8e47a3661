/*
 * Shared test support for the app tests. It keeps one API server at a time, owned by the test
 * class on the call stack, and points the app's host at it. It also clears the tap guard when a
 * new Application appears, stores logins, and runs bounded waits on the main looper. server() is
 * the entry point: useServer, login and loginNewUser all go through it, so every helper works on
 * the server of the running test class.
 */
package com.brivatro.livea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.utils.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import apiserver.State;

/**
 * Test support: one API server replacement per test JVM, the app pointed at it through the saved HOST,
 * and bounded waits that run the main looper while answers arrive.
 */
public final class TestApp {

    /**
     * The current server, the test class it belongs to, and the Application seen last. Together
     * they decide when server() starts a new server or resets the tap guard.
     */
    private static ApiServer sServer;
    private static String sServerOwner;
    private static Object sApplication;

    /**
     * The server of the running test class: each test class gets a fresh one, seeded from the data file, so that
     * what one class changes on the server doesn't reach the next. The app's HOST follows it.
     */
    public static synchronized ApiServer server() {
        // A new Application object means a new test has started, so the tap time left by the
        // previous test is cleared.
        if (RuntimeEnvironment.getApplication() != sApplication) {
            sApplication = RuntimeEnvironment.getApplication();
            resetClickGuard();
        }
        String owner = testClass();
        // Starting a server from the data file for each new owner class keeps one class's changes
        // away from the next. The old server is stopped first.
        if (sServer == null || !owner.equals(sServerOwner)) {
            if (sServer != null) {
                sServer.stop();
            }
            sServer = ApiServer.start(0);
            sServerOwner = owner;
            // Only when the app object exists is its host moved to the new server at once.
            if (AppContext.sInstance != null) {
                CommonAppConfig.setHost(sServer.getBaseUrl());
            }
        }
        return sServer;
    }

    /** A new test starts its clock again: a tap time left by the last test must not swallow this test's taps. */
    private static void resetClickGuard() {
        try {
            Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            // Half of Long.MIN_VALUE lies far in the past but leaves room. The current millis
            // minus it still fits in a long, whereas minus Long.MIN_VALUE itself would overflow to
            // a negative number.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The outermost test class on the stack: the one JUnit runs, not a helper of another test class it calls. */
    private static String testClass() {
        String owner = "";
        // The stack runs from innermost to outermost and the last match wins. When
        // UserHomeServicesTest calls CallServicesTest.call, both names are on the stack, and the
        // owner is UserHomeServicesTest. The $ suffix is cut so that lambdas and inner classes
        // count as their outer class. With no match the owner is "".
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String name = e.getClassName().replaceAll("\\$.*", "");
            if (name.endsWith("Test") || name.endsWith("AppStart")) {
                owner = name;
            }
        }
        return owner;
    }

    /** Saves the server as the app's HOST setting, as the start command does. */
    public static ApiServer useServer() {
        ApiServer server = server();
        // The saved preference covers a later host lookup by the app, and setHost moves the
        // running app at once.
        SpUtil.getInstance().setStringValue("HOST", server.getBaseUrl());
        CommonAppConfig.setHost(server.getBaseUrl());
        return server;
    }

    /** Stores a login the server knows, as a finished login would. */
    public static void login(String uid, String token) {
        // tm_appid is taken from the server's config before the login itself is stored.
        CommonAppConfig.getInstance().setTmAppId(useServer().state().root().getJSONObject("config").getString("tm_appid"));
        CommonAppConfig.getInstance().setLoginInfo(uid, token, true);
    }

    /**
     * Runs the main looper until the condition holds, moving the looper's clock on with real time so that
     * delayed messages fire; fails after the timeout.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 20, condition);
    }

    /** As above, moving the looper's clock by stepMs a turn: 0 keeps it still, for rules that count time. */
    public static void waitFor(String what, int stepMs, BooleanSupplier condition) {
        // The limit is 15 s of real time. The condition is checked after each turn of the looper,
        // and the 20 ms sleep gives background threads time to answer.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and brings it up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextActivity(Class<T> cls) {
        final Intent[] started = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents started for other activities are taken off the queue and lost while
            // searching for cls.
            while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        // started[0] is not null here, because waitFor returns only once the condition found the
        // intent.
        return (T) Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All visible texts under a view, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree. Texts are collected depth first in
        // child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Logs in a new user copied from data user {@code like} (id from next_id, token "t"+id) and holds it as the app's user. */
    public static String loginNewUser(String like) {
        State state = server().state();
        JSONObject user;
        // The state is locked while taking the id and adding the user, so the two steps happen as
        // one for any other code that locks the same object.
        synchronized (state) {
            // The template user is cloned, so the seeded user keeps its own id and token. The
            // mobile is blanked so the copy doesn't share a phone number with it.
            user = (JSONObject) state.userById(like).clone();
            String id = String.valueOf(state.nextId());
            user.put("id", id);
            user.put("token", "t" + id);
            user.put("mobile", "");
            user.put("invite_code", "1" + id);
            state.list("users").add(user);
        }
        login(user.getString("id"), user.getString("token"));
        // The app's user bean is built from the same JSON, so the app acts as this user without
        // asking the server.
        CommonAppConfig.getInstance().setUserBean(JSON.toJavaObject(user, UserBean.class));
        return user.getString("id");
    }
}
