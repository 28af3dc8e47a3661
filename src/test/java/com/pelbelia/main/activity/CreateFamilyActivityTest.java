package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.dynamic.activity.ChooseImageActivity;
import com.pelbelia.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CreateFamilyActivityTest {

    private ApiServer mServer;

    @Before
    public void setUp() {
        mServer = TestApp.useServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A new user the server knows, logged in. */
    static String newUser(ApiServer server, String name, int sex) {
        JSONObject user = new JSONObject();
        synchronized (server.state()) {
            user.put("id", String.valueOf(server.state().nextId()));
            user.put("token", "t" + user.getString("id"));
            user.put("user_nicename", name);
            user.put("sex", sex);
            server.state().list("users").add(user);
        }
        TestApp.login(user.getString("id"), user.getString("token"));
        return user.getString("id");
    }

    /** An activity to start screens from, as the app's own screens do. */
    static Activity host() {
        return Robolectric.setupActivity(Activity.class);
    }

    /** Clicks the first visible view under root whose text is text. */
    static boolean click(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void chooseInDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Answers the camera request the activity made, as a camera app does, with a small picture. */
    static void takePhoto(Activity activity) {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
    }

    /** Answers a picker request the activity made, as a gallery does, with a picture file. */
    static void pickPicture(Activity activity) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private CreateFamilyActivity open() {
        CreateFamilyActivity.forward(host(), mServer.getBaseUrl() + "files/family_agreement.html");
        return TestApp.nextActivity(CreateFamilyActivity.class);
    }

    private static void fill(Activity a, String name, String mobile, String familyName, String count) {
        ((EditText) a.findViewById(R.id.editName)).setText(name);
        ((EditText) a.findViewById(R.id.editMobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.editFamilyName)).setText(familyName);
        ((EditText) a.findViewById(R.id.editAnchorCount)).setText(count);
    }

    private static View cell(Activity a, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    @Test
    public void createFamilyWithCameraPictureThenSeeItWithMembersAndIncome() {
        String uid = newUser(mServer, "会长小林", 1);
        CreateFamilyActivity a = open();
        View create = a.findViewById(R.id.btn_create);
        fill(a, "林一", "13900000001", "晨星公会", "5");
        assertFalse(create.isEnabled());
        cell(a, 0).findViewById(R.id.img).performClick();
        chooseInDialog("拍照");
        takePhoto(a);
        assertTrue(create.isEnabled());
        assertEquals(View.VISIBLE, cell(a, 0).findViewById(R.id.btn_del_img).getVisibility());
        a.findViewById(R.id.xieyiView).performClick();
        create.performClick();
        TestApp.waitFor("family created", a::isFinishing);
        assertEquals("创建成功", TestApp.lastToast());
        JSONObject family = mServer.state().root().getJSONObject("families").getJSONObject(uid);
        assertEquals("晨星公会", family.getString("name"));
        assertTrue(mServer.state().hasFile(family.getString("badge")));

        // The server's admin adds an anchor, who earns coins today.
        String anchor = newUser(mServer, "主播小美", 2);
        TestApp.login(uid, "t" + uid);
        synchronized (mServer.state()) {
            family.getJSONArray("members").add(JSONObject.parseObject("{\"uid\":\"" + anchor + "\",\"addtime\":" + (mServer.state().now() - 60) + "}"));
            mServer.state().list("coin_records").add(JSONObject.parseObject("{\"uid\":\"10001\",\"touid\":\"" + anchor
                    + "\",\"action\":\"call\",\"totalcoin\":200,\"addtime\":" + mServer.state().now() + "}"));
        }
        MyFamilyActivity.forward(host());
        MyFamilyActivity my = TestApp.nextActivity(MyFamilyActivity.class);
        RecyclerView members = my.findViewById(R.id.memberRecyclerView);
        TestApp.waitFor("members", () -> members.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        String texts = TestApp.texts(my.getWindow().getDecorView());
        for (String s : new String[]{"晨星公会", "会长小林", uid, "60.00", "2", "30%", "主播小美", "ID:" + anchor, "200.00"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
        members.getChildAt(2).performClick();
        FamilyUserIncomeActivity income = TestApp.nextActivity(FamilyUserIncomeActivity.class);
        TextView call = income.findViewById(R.id.anchorVideoCallIncome);
        TestApp.waitFor("yesterday's income", () -> "0.00".equals(call.getText().toString()));
        income.findViewById(R.id.today).performClick();
        TestApp.waitFor("today's income", () -> "200.00".equals(call.getText().toString()));
        assertEquals("60.00", ((TextView) income.findViewById(R.id.familyVideoCallIncome)).getText().toString());
        assertEquals("0.00", ((TextView) income.findViewById(R.id.anchorGiftIncome)).getText().toString());
    }

    @Test
    public void formChecksAlbumPreviewAndAgreement() throws Exception {
        newUser(mServer, "会长小周", 1);
        CreateFamilyActivity a = open();
        View create = a.findViewById(R.id.btn_create);
        cell(a, 0).findViewById(R.id.img).performClick();
        chooseInDialog("相册");
        ChooseImageActivity chooser = TestApp.nextActivity(ChooseImageActivity.class);
        pickPicture(chooser);
        assertTrue(chooser.isFinishing());
        assertEquals(1, a.getPicData().size());
        assertFalse(create.isEnabled());
        fill(a, "周一", "13900000002", "  ", "3");
        assertFalse(create.isEnabled());
        ((EditText) a.findViewById(R.id.editFamilyName)).setText("周周公会");
        assertTrue(create.isEnabled());

        cell(a, 0).findViewById(R.id.img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("DynamicLookImgDialogFragment"));

        cell(a, 0).findViewById(R.id.btn_del_img).performClick();
        assertFalse(create.isEnabled());
        assertEquals(0, a.getPicData().size());

        a.findViewById(R.id.xieyi).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(mServer.getBaseUrl() + "files/family_agreement.html"));

        create.performClick();
        assertEquals("请先同意公会协议书", TestApp.lastToast());
    }

    @Test
    public void uploadTypeAndServerRules() throws Exception {
        String uid = newUser(mServer, "会长小吴", 1);
        CreateFamilyActivity a = open();
        fill(a, "吴一", "13900000003", "吴家公会", "8");
        cell(a, 0).findViewById(R.id.img).performClick();
        chooseInDialog("拍照");
        takePhoto(a);
        a.findViewById(R.id.xieyiView).performClick();

        JSONObject config = mServer.state().root().getJSONObject("config");
        config.put("cloudtype", "qiniu");
        CommonAppConfig.getInstance().setConfig(null);
        a.findViewById(R.id.btn_create).performClick();
        TestApp.waitFor("upload type error", () -> "暂不支持该上传方式".equals(TestApp.lastToast()));
        config.put("cloudtype", "oss");
        CommonAppConfig.getInstance().setConfig(null);

        synchronized (mServer.state()) {
            mServer.state().root().getJSONObject("families").put(uid, JSONObject.parseObject(
                    "{\"id\":99,\"name\":\"旧公会\",\"members\":[{\"uid\":\"" + uid + "\",\"addtime\":0}]}"));
        }
        a.findViewById(R.id.btn_create).performClick();
        TestApp.waitFor("one family per owner", () -> "你已创建过公会".equals(TestApp.lastToast()));
        assertFalse(a.isFinishing());
        assertEquals("旧公会", mServer.state().root().getJSONObject("families").getJSONObject(uid).getString("name"));
        assertNull(mServer.state().root().getJSONObject("families").getJSONObject(uid).getString("badge"));
    }
}
