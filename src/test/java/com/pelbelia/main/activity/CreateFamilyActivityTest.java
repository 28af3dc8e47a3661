/*
 * Covers creating a family through CreateFamilyActivity and then viewing it. Create stays disabled
 * until a picture is chosen and the family name is not blank, and the agreement must be ticked
 * before creating. The app must refuse an upload type it does not support. It must also refuse an
 * owner who already has a family while its loading dialog stays up for the whole upload. Another
 * test checks that the me tab's menu entry leads to the new family once the user is reloaded.
 */
package com.pelbelia.main.activity;

import static com.pelbelia.main.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.dynamic.activity.ChooseImageActivity;
import com.pelbelia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import apiserver.ApiServer;
import apiserver.Handler;

@RunWith(RobolectricTestRunner.class)
public class CreateFamilyActivityTest {

    /**
     * The fake API server comes from TestApp.useServer, and its handler map is patched in one
     * test.
     */
    private final ApiServer mServer = TestApp.useServer();

    /**
     * Opens the form with the server's agreement page as its URL and fills the four text fields
     * before any picture is chosen.
     */
    private CreateFamilyActivity open(String name, String mobile, String familyName, String count) {
        CreateFamilyActivity.forward(host(), mServer.getBaseUrl() + "files/family_agreement.html");
        CreateFamilyActivity a = TestApp.nextActivity(CreateFamilyActivity.class);
        ((EditText) a.findViewById(R.id.editName)).setText(name);
        ((EditText) a.findViewById(R.id.editMobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.editFamilyName)).setText(familyName);
        ((EditText) a.findViewById(R.id.editAnchorCount)).setText(count);
        return a;
    }

    /**
     * First cell of the picture grid, which holds either the add slot or the chosen picture.
     */
    private static View cell(Activity a, int id) {
        return grid(a).getChildAt(0).findViewById(id);
    }

    @Test
    public void createWithCameraPictureThenSeeItInMyFamilyWithMembersAndIncome() {
        String uid = login(mServer, "会长小林", 1);
        CreateFamilyActivity a = open("林一", "13900000001", "晨星公会", "5");
        View create = a.findViewById(R.id.btn_create);
        // With only the text fields filled, create is still disabled; the camera picture enables
        // it.
        assertFalse(create.isEnabled());
        cell(a, R.id.img).performClick();
        chooseInDialog("拍照");
        takePhoto(a);
        assertTrue(create.isEnabled());
        assertEquals(View.VISIBLE, cell(a, R.id.btn_del_img).getVisibility());
        // Tapping xieyiView ticks the agreement that create requires.
        a.findViewById(R.id.xieyiView).performClick();
        create.performClick();
        TestApp.waitFor("family created", a::isFinishing);
        assertEquals("创建成功", TestApp.lastToast());
        JSONObject family = mServer.state().find("families", "uid", uid);
        assertEquals("晨星公会", family.getString("name"));
        // The stored family's badge must name a file the upload put on the server.
        assertTrue(mServer.state().hasFile(family.getString("badge")));

        // The server's admin adds an anchor, who earns coins from a call today.
        String anchor = login(mServer, "主播小美", 2);
        // login made the anchor the current user, so the owner is logged in again with its token.
        TestApp.login(uid, "t" + uid);
        // Both edits are made under the state lock, so the family link and the coin record are
        // added together.
        synchronized (mServer.state()) {
            long now = mServer.state().now();
            // The anchor joins the new family 60 seconds ago and earns a 200-coin call record
            // dated now.
            mServer.state().userById(anchor).fluentPut("familyid", family.get("id")).put("family_addtime", now - 60);
            mServer.state().list("coin_records").add(JSONObject.parseObject("{\"uid\":\"" + anchor
                    + "\",\"touid\":\"10001\",\"type\":1,\"action\":1,\"totalcoin\":\"200\",\"addtime\":" + now + "}"));
        }
        MyFamilyActivity.forward(host());
        MyFamilyActivity my = TestApp.nextActivity(MyFamilyActivity.class);
        RecyclerView members = my.findViewById(R.id.memberRecyclerView);
        // The member adapter must hold three items before the page texts are read.
        TestApp.waitFor("members", () -> members.getAdapter().getItemCount() == 3);
        settle();
        String texts = TestApp.texts(my.getWindow().getDecorView());
        // Among the expected figures are the anchor's 200.00 and 60.00, which is 30% of it.
        for (String s : new String[]{"晨星公会", "会长小林", uid, "60.00", "2", "30%", "主播小美", "ID:" + anchor, "200.00"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
    }

    @Test
    public void meTabOpensMyFamilyRightAfterCreatingOne() {
        login(mServer, "会长小郑", 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_me).performClick();
        // The me page's menu is the RecyclerView next to btn_price, and position 7 is the entry
        // that opens the family screens.
        RecyclerView menu = ((View) main.get().findViewById(R.id.btn_price).getParent()).findViewById(R.id.recyclerView);
        TestApp.waitFor("menu", () -> menu.findViewHolderForAdapterPosition(7) != null);
        menu.findViewHolderForAdapterPosition(7).itemView.performClick();
        // Main is paused and stopped as if the form covered it. Resuming it after the family is
        // created reloads the user so familyid becomes non-zero, and the same entry then opens
        // MyFamilyActivity.
        main.pause().stop();
        CreateFamilyActivity a = TestApp.nextActivity(CreateFamilyActivity.class);
        ((EditText) a.findViewById(R.id.editName)).setText("郑一");
        ((EditText) a.findViewById(R.id.editMobile)).setText("13900000004");
        ((EditText) a.findViewById(R.id.editFamilyName)).setText("郑家公会");
        ((EditText) a.findViewById(R.id.editAnchorCount)).setText("2");
        cell(a, R.id.img).performClick();
        chooseInDialog("拍照");
        takePhoto(a);
        a.findViewById(R.id.xieyiView).performClick();
        a.findViewById(R.id.btn_create).performClick();
        TestApp.waitFor("family created", a::isFinishing);
        main.start().resume();
        TestApp.waitFor("user reloaded", () -> CommonAppConfig.getInstance().getUserBean().getFamilyid() != 0);
        menu.findViewHolderForAdapterPosition(7).itemView.performClick();
        TestApp.nextActivity(MyFamilyActivity.class);
        main.destroy();
    }

    @Test
    public void formChecksAlbumPreviewAndAgreement() throws Exception {
        login(mServer, "会长小周", 1);
        // A family name of spaces counts as blank, so create stays disabled even after a picture
        // is added.
        CreateFamilyActivity a = open("周一", "13900000002", "  ", "3");
        View create = a.findViewById(R.id.btn_create);
        cell(a, R.id.img).performClick();
        chooseInDialog("相册");
        // Choosing 相册 goes through ChooseImageActivity, which finishes once a picture is picked.
        ChooseImageActivity chooser = TestApp.nextActivity(ChooseImageActivity.class);
        pickPicture(chooser);
        assertTrue(chooser.isFinishing());
        assertEquals(1, a.getPicData().size());
        assertFalse(create.isEnabled());
        ((EditText) a.findViewById(R.id.editFamilyName)).setText("周周公会");
        assertTrue(create.isEnabled());

        cell(a, R.id.img).performClick();
        settle();
        // Tapping a chosen picture opens the preview dialog fragment instead of the chooser.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("DynamicLookImgDialogFragment"));
        // Deleting the only picture empties getPicData and disables create again.
        cell(a, R.id.btn_del_img).performClick();
        assertFalse(create.isEnabled());
        assertEquals(0, a.getPicData().size());

        a.findViewById(R.id.xieyi).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The agreement link opens WebViewActivity with a URL that starts with the one given to
        // forward.
        assertTrue(web.getStringExtra("url").startsWith(mServer.getBaseUrl() + "files/family_agreement.html"));
        create.performClick();
        // Create is refused with a toast because xieyiView was never ticked in this test.
        assertEquals("请先同意公会协议书", TestApp.lastToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadTypeAndOneFamilyPerOwner() throws Exception {
        String uid = login(mServer, "会长小吴", 1);
        CreateFamilyActivity a = open("吴一", "13900000003", "吴家公会", "8");
        cell(a, R.id.img).performClick();
        chooseInDialog("拍照");
        takePhoto(a);
        a.findViewById(R.id.xieyiView).performClick();

        mServer.state().root().getJSONObject("config").put("cloudtype", "qiniu");
        CommonAppConfig.getInstance().setConfig(null);
        a.findViewById(R.id.btn_create).performClick();
        TestApp.waitFor("upload type error", () -> "暂不支持该上传方式".equals(TestApp.lastToast()));
        Dialog loading = (Dialog) UserHomeNewActivityTest.field(a, "mLoading");
        // The refusal of the qiniu upload type must also close the loading dialog.
        assertFalse(loading.isShowing());
        mServer.state().root().getJSONObject("config").put("cloudtype", "oss");
        CommonAppConfig.getInstance().setConfig(null);

        // A family already owned by this uid, so the server refuses a second one.
        JSONObject old = JSONObject.parseObject("{\"id\":99,\"uid\":\"" + uid + "\",\"name\":\"旧公会\"}");
        mServer.state().list("families").add(old);
        // The loading dialog stays for the whole upload, so create can't be tapped again, and closes with the answer.
        Map<String, Handler> handlers = (Map<String, Handler>) UserHomeNewActivityTest.field(mServer, "mHandlers");
        // asked signals that the upload reached the server, and go holds the server's reply until
        // the dialog has been checked.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        Handler real = handlers.get("Upload.getOssInfoV2");
        handlers.put("Upload.getOssInfoV2", req -> {
            asked.countDown();
            go.await();
            return real.handle(req);
        });
        try {
            a.findViewById(R.id.btn_create).performClick();
            TestApp.waitFor("upload started", () -> asked.getCount() == 0);
            assertTrue(loading.isShowing());
            go.countDown();
            TestApp.waitFor("one family per owner", () -> "你已创建过公会".equals(TestApp.lastToast()));
        } finally {
            // Releasing go again in finally frees the blocked handler even if an assertion failed
            // first, and a second countDown does nothing.
            go.countDown();
            handlers.put("Upload.getOssInfoV2", real);
        }
        assertFalse(loading.isShowing());
        assertFalse(a.isFinishing());
        // The same object is still what the state finds for this owner, so no second family was
        // stored.
        assertSame(old, mServer.state().find("families", "uid", uid));
    }
}
