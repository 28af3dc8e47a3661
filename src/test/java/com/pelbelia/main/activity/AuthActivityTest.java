/*
 * Follows a user of sex 2 through my-auth, the real-name form and then the anchor form with a
 * camera cover and two wall pictures. It checks what the server stores and the status icons and
 * read-only review screen that each reviewer decision leads to. A user of sex 1 never sees the
 * anchor entry.
 */
package com.pelbelia.main.activity;

import static com.pelbelia.main.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.main.R;
import com.pelbelia.main.custom.UploadImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    private final ApiServer mServer = TestApp.useServer();

    /**
     * Reads through the Robolectric shadow which drawable resource the status ImageView was last
     * given.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens my-auth from the host and settles so the status icons reflect the current records.
     */
    private AuthActivity openMyAuth() {
        AuthActivity.forward(host());
        AuthActivity auth = TestApp.nextActivity(AuthActivity.class);
        settle();
        return auth;
    }

    @Test
    public void realNameThenAnchorAuthWithStoredPicturesAndMyAuthShowsTheStatuses() throws Exception {
        String uid = login(mServer, "小琪", 2);
        AuthActivity auth = openMyAuth();
        assertEquals("我的认证", text(auth, R.id.titleView));
        assertEquals(R.mipmap.weirenzheng, icon(auth, R.id.img_user_status));
        // Anchor authentication is refused until a real-name record exists.
        tap(auth, R.id.btn_auth_anchor);
        assertEquals("请先完成实名认证", TestApp.lastToast());

        tap(auth, R.id.btn_auth_user);
        UserAuthActivity user = TestApp.nextActivity(UserAuthActivity.class);
        // The tips view becoming visible marks that the form's state has loaded.
        TestApp.waitFor("form state", () -> user.findViewById(R.id.tips).getVisibility() == View.VISIBLE);
        assertEquals("提交", text(user, R.id.btn_submit));
        ((EditText) user.findViewById(R.id.edit_real_name)).setText("李琪");
        ((EditText) user.findViewById(R.id.edit_mobile)).setText("13700000001");
        ((EditText) user.findViewById(R.id.edit_wx_no)).setText("liqi");
        tap(user, R.id.btn_submit);
        // Submitting the real-name form finishes it and opens the anchor form directly, and the
        // server record starts at status 0.
        AnchorAuthActivity anchor = TestApp.nextActivity(AnchorAuthActivity.class);
        assertTrue(user.isFinishing());
        assertEquals("提交成功，请等待审核", TestApp.lastToast());
        assertEquals(0, record(mServer, uid, "user_auth").getIntValue("status"));
        assertEquals("李琪", record(mServer, uid, "user_auth").getString("name"));

        // An empty grid holds just the add slot. Each added picture adds one cell, so after the
        // camera and album pictures there are 3 cells.
        TestApp.waitFor("add slot", () -> grid(anchor).getChildCount() == 1);
        UploadImageView cover = anchor.findViewById(R.id.btn_photo);
        cover.performClick();
        takePhoto(anchor);
        assertTrue(cover.isHasImage());
        grid(anchor).getChildAt(0).findViewById(R.id.img).performClick();
        chooseInDialog("拍照");
        takePhoto(anchor);
        TestApp.waitFor("second slot", () -> grid(anchor).getChildCount() == 2);
        grid(anchor).getChildAt(1).findViewById(R.id.img).performClick();
        chooseInDialog("相册");
        pickPicture(anchor);
        TestApp.waitFor("third slot", () -> grid(anchor).getChildCount() == 3);
        tap(anchor, R.id.btn_submit);
        TestApp.waitFor("anchor auth sent", anchor::isFinishing);
        JSONObject sent = record(mServer, uid, "author_auth");
        assertEquals(0, sent.getIntValue("status"));
        // The cover and both wall pictures must have been uploaded to files the server holds.
        assertTrue(mServer.state().hasFile(sent.getString("thumb")));
        String[] wall = sent.getString("backwall").split(",");
        assertEquals(2, wall.length);
        assertTrue(mServer.state().hasFile(wall[0]) && mServer.state().hasFile(wall[1]));

        // The reviewer approves the real-name auth outside the app.
        record(mServer, uid, "user_auth").put("status", 1);
        // The page is reopened so my-auth loads the approved real-name status.
        auth = openMyAuth();
        assertEquals(R.mipmap.yirenzheng, icon(auth, R.id.img_user_status));
        assertEquals(R.mipmap.weirenzheng, icon(auth, R.id.img_anchor_status));
        tap(auth, R.id.btn_auth_anchor);
        AnchorAuthActivity review = TestApp.nextActivity(AnchorAuthActivity.class);
        // While under review, the form lists only the two stored pictures without an add slot. The
        // submit button reads 审核中 and is disabled, and the delete buttons are hidden.
        TestApp.waitFor("in review", () -> "审核中".equals(text(review, R.id.btn_submit)) && grid(review).getChildCount() == 2);
        assertFalse(review.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(View.INVISIBLE, grid(review).getChildAt(0).findViewById(R.id.btn_del).getVisibility());
        assertTrue(((UploadImageView) review.findViewById(R.id.btn_photo)).isHasImage());

        record(mServer, uid, "author_auth").put("status", 1);
        assertEquals(R.mipmap.yirenzheng, icon(openMyAuth(), R.id.img_anchor_status));
    }

    @Test
    public void anchorEntryHiddenForSexOne() {
        login(mServer, "小强", 1);
        // With sex 1 the anchor entry is GONE on my-auth.
        assertEquals(View.GONE, openMyAuth().findViewById(R.id.btn_auth_anchor).getVisibility());
    }
}
