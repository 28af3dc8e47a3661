/*
 * Collects a text and any number of gallery images, then publishes them as a post. Each picked
 * image is copied into the cache and shown as an 80 dp thumbnail in mPicGroup. Publishing uploads
 * the files strictly one after another: for each file a fresh upload credential is fetched, the
 * file is posted as a form to the host it names, and its key is recorded. Once every file has a
 * key, the text and the comma-joined keys are submitted through MainHttpUtil.publishDynamic.
 */
package com.pelbelia.dynamic.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态: 文字和图片; 图片逐张上传 (取上传凭证, 表单提交到凭证给出的地址), 再提交动态
 */
public class DynamicPublishActivity extends AbsActivity {

    private EditText mEditText;
    private LinearLayout mPicGroup;
    /**
     * mFiles and mKeys run in parallel: mKeys.size() is both the number of finished uploads and
     * the index of the next file to send.
     */
    private final List<File> mFiles = new ArrayList<>();
    private final List<String> mKeys = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.dynamic_publish));
        mEditText = findViewById(R.id.edit);
        mPicGroup = findViewById(R.id.pic_group);
        findViewById(R.id.btn_add_pic).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 100));
        findViewById(R.id.btn_publish).setOnClickListener(v -> publish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than a successful pick from this request, including a cancel, leaves the
        // lists and thumbnails unchanged.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // nanoTime keeps file names distinct between picks.
        File file = new File(getCacheDir(), "dynamic_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // On copy failure the file is neither added nor shown, so the thumbnails and mFiles
            // stay aligned.
            ToastUtil.show(R.string.load_failure);
            return;
        }
        mFiles.add(file);
        ImageView image = new ImageView(mContext);
        ImgLoader.display(mContext, file, image);
        mPicGroup.addView(image, new LinearLayout.LayoutParams(DpUtil.dp2px(80), DpUtil.dp2px(80)));
    }

    private void publish() {
        // A post needs text or at least one image; text made only of whitespace counts as empty.
        if (mEditText.getText().toString().trim().isEmpty() && mFiles.isEmpty()) {
            ToastUtil.show(R.string.dynamic_empty);
            return;
        }
        // Starting from an empty key list means a retry after a failed upload sends every file
        // again from the first.
        mKeys.clear();
        uploadNext();
    }

    private void uploadNext() {
        // With no images this is true at once, so the text is submitted with an empty key string.
        if (mKeys.size() == mFiles.size()) {
            MainHttpUtil.publishDynamic(mEditText.getText().toString().trim(), TextUtils.join(",", mKeys), new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    ToastUtil.show(msg);
                    // The server's message is shown in every case; only code 0 closes the screen,
                    // leaving the text and images for another attempt.
                    if (code == 0) {
                        finish();
                    }
                }
            });
            return;
        }
        HttpClient.getInstance().get("Upload.getOssInfoV2", "getOssInfoV2").params("ext", "jpg").execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A failed or empty credential response stops the chain; nothing is submitted, and
                // mKeys keeps the keys gathered so far.
                if (code != 0 || info.length == 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // The first info entry is a JSON object holding the host, key, policy, access id
                // and signature used as form fields.
                final JSONObject oss = JSON.parseObject(info[0]);
                // The file sent is mFiles.get(mKeys.size()), the first file not yet uploaded;
                // success_action_status 200 asks the host to reply with 200, the only code the
                // callback accepts.
                OkGo.<String>post(oss.getString("host"))
                        .params("key", oss.getString("key"))
                        .params("policy", oss.getString("policy"))
                        .params("OSSAccessKeyId", oss.getString("accessid"))
                        .params("signature", oss.getString("signature"))
                        .params("success_action_status", "200")
                        .params("file", mFiles.get(mKeys.size()))
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                if (response.code() != 200) {
                                    ToastUtil.show(R.string.load_failure);
                                    return;
                                }
                                // The key is recorded only after a 200 reply, and only then does
                                // the next file start; any other code stops the chain.
                                mKeys.add(oss.getString("key"));
                                uploadNext();
                            }
                        });
            }
        });
    }
}
