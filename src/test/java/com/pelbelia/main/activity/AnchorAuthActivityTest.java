/*
 * Exercises the anchor authentication form. open seeds an approved real-name record with a chosen
 * anchor record, then waits for the picture grid. One test walks through the submit checks, an
 * upload type the app does not support and a failed upload, none of which may change the server
 * record. The other resubmits a refused application that reuses pictures already stored on the
 * server.
 */
package com.pelbelia.main.activity;

import static com.pelbelia.main.activity.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.AuthImageAdapter;
import com.pelbelia.main.custom.UploadImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AnchorAuthActivityTest {

    /**
     * Each test instance gets the fake API server from TestApp.useServer.
     */
    private final ApiServer mServer = TestApp.useServer();

    /**
     * user_auth status 1 means real name approved. The author JSON is stored as the anchor record
     * verbatim, and the wait ensures the grid was built from it.
     */
    private AnchorAuthActivity open(String uid, String author) {
        mServer.state().root().getJSONObject("auth_records").put(uid, JSONObject.parseObject(
                "{\"user_auth\":{\"status\":1},\"author_auth\":" + author + "}"));
        AnchorAuthActivity.forward(host());
        AnchorAuthActivity a = TestApp.nextActivity(AnchorAuthActivity.class);
        TestApp.waitFor("status", () -> grid(a).getChildCount() > 0);
        return a;
    }

    @Test
    public void checksUploadTypeAndUploadFailure() {
        String uid = login(mServer, "小孙", 2);
        // An anchor record with status -1 shows the plain 提交 button.
        AnchorAuthActivity a = open(uid, "{\"status\":-1}");
        assertEquals("提交", text(a, R.id.btn_submit));
        tap(a, R.id.btn_submit);
        assertEquals("请拍摄封面照片", TestApp.lastToast());
        UploadImageView cover = a.findViewById(R.id.btn_photo);
        cover.performClick();
        takePhoto(a);
        tap(a, R.id.btn_submit);
        assertEquals("请上传形象照", TestApp.lastToast());
        ((ViewGroup) cover).getChildAt(2).performClick();
        assertFalse(cover.isHasImage());
        cover.performClick();
        takePhoto(a);
        // The first grid cell is the add slot, and choosing 拍照 fills it from the camera.
        grid(a).getChildAt(0).findViewById(R.id.img).performClick();
        chooseInDialog("拍照");
        takePhoto(a);

        // Clearing the cached config makes the app fetch it again, so the qiniu cloud type takes
        // effect. The type is switched back to oss and the cache cleared once more before the next
        // step.
        mServer.state().root().getJSONObject("config").put("cloudtype", "qiniu");
        CommonAppConfig.getInstance().setConfig(null);
        tap(a, R.id.btn_submit);
        TestApp.waitFor("upload type error", () -> "暂不支持该上传方式".equals(TestApp.lastToast()));
        mServer.state().root().getJSONObject("config").put("cloudtype", "oss");
        CommonAppConfig.getInstance().setConfig(null);

        // The wall picture can no longer be read as a file: the upload fails.
        File unreadable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unreadable");
        unreadable.mkdir();
        ((AuthImageAdapter) grid(a).getAdapter()).getList().get(0).setOriginFile(unreadable);
        tap(a, R.id.btn_submit);
        TestApp.waitFor("upload failure", () -> "文件上传失败，请重试".equals(TestApp.lastToast()));
        assertFalse(a.isFinishing());
        // Neither failure may touch the server, so the record keeps status -1.
        assertEquals(-1, record(mServer, uid, "author_auth").getIntValue("status"));
    }

    @Test
    public void refusedAuthIsSentAgainWithStoredPicturesOnly() {
        String uid = login(mServer, "小李", 2);
        mServer.state().putFile("upload/old1.jpg", new byte[]{1});
        mServer.state().putFile("upload/old2.jpg", new byte[]{2});
        // nope.jpg was never stored, but both wall pictures were. The grid therefore shows the two
        // pictures plus the add slot, each with a delete button.
        AnchorAuthActivity a = open(uid, "{\"status\":2,\"thumb\":\"upload/nope.jpg\",\"backwall\":\"upload/old1.jpg,upload/old2.jpg\"}");
        assertEquals("审核失败，重新提交", text(a, R.id.btn_submit));
        assertEquals(3, grid(a).getChildCount());
        assertEquals(View.VISIBLE, grid(a).getChildAt(0).findViewById(R.id.btn_del).getVisibility());
        tap(a, R.id.btn_submit);
        TestApp.waitFor("cover not stored", () -> "请拍摄封面照片".equals(TestApp.lastToast()));
        // A cover that does not exist on the server gets the same toast as a missing cover, and
        // the record keeps status 2.
        assertEquals(2, record(mServer, uid, "author_auth").getIntValue("status"));

        AnchorAuthActivity again = open(uid, "{\"status\":2,\"thumb\":\"upload/old1.jpg\",\"backwall\":\"upload/old1.jpg,upload/old2.jpg\"}");
        // Deleting the first picture leaves old2 and the add slot. Resubmitting sets status 0 and
        // sends only old2 as the wall.
        grid(again).getChildAt(0).findViewById(R.id.btn_del).performClick();
        assertEquals(2, grid(again).getChildCount());
        tap(again, R.id.btn_submit);
        TestApp.waitFor("sent again", again::isFinishing);
        assertEquals(0, record(mServer, uid, "author_auth").getIntValue("status"));
        assertEquals("upload/old2.jpg", record(mServer, uid, "author_auth").getString("backwall"));
    }
}
