/*
 * Uploads a list of files one at a time straight to an OSS host through a multipart form POST.
 * upload() checks the input and resets the shared state (list, index, compress flag, callback and
 * cancel flag). uploadNext() then finds the next item that has an origin file and, if asked,
 * compresses images with Luban. It then requests a policy and signature for the file's extension
 * through CommonHttpUtil.getOssInfoV2 and posts the file with those fields. Each success advances
 * mIndex and repeats, and the first failure reports onFinish(list, false) at once. All steps share
 * mIndex, so calling upload again during a batch resets the state the running batch reads.
 */
package com.pelbelia.common.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.L;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 阿里云OSS 直传上传实现（POST form-data 上传）。
 *
 * 说明：直接使用 OkHttp 上传文件到 OSS Host（policy/signature/OSSAccessKeyId）。
 */
public class UploadOssImpl implements UploadStrategy {

    private static final String TAG = "UploadOssImpl";
    private List<UploadBean> mList;
    /**
     * Position of the item being handled; the compress listener and failCurrent read the current
     * item through it, so it must stay put until that item's callbacks finish.
     */
    private int mIndex;
    private boolean mNeedCompress;
    private UploadCallback mUploadCallback;
    private Context mContext;
    /**
     * Set by cancelUpload and checked before each step and inside network callbacks, so late
     * responses neither advance nor report.
     */
    private boolean mCanceled;

    /**
     * Built once and reused; its listener reads the item at mIndex rather than the bean passed to
     * compressThenUpload.
     */
    private Luban.Builder mLubanBuilder;

    public UploadOssImpl(Context context) {
        mContext = context;
    }

    @Override
    public void upload(List<UploadBean> list, boolean needCompress, UploadCallback callback) {
        // Without a callback there is nowhere to report, so nothing is uploaded.
        if (callback == null) {
            return;
        }
        // A null or empty list reports failure and hands the same list, possibly null, back.
        if (list == null || list.size() == 0) {
            callback.onFinish(list, false);
            return;
        }
        // Items without an origin file count as already done; if no item has one, the batch
        // succeeds with no network calls.
        boolean needUpload = false;
        for (UploadBean uploadBean : list) {
            if (uploadBean.getOriginFile() != null) {
                needUpload = true;
                break;
            }
        }
        if (!needUpload) {
            callback.onFinish(list, true);
            return;
        }
        mList = list;
        mNeedCompress = needCompress;
        mUploadCallback = callback;
        mIndex = 0;
        mCanceled = false;
        uploadNext();
    }

    @Override
    public void cancelUpload() {
        mCanceled = true;
        // Both the credential request and the OSS POST carry this tag, so both layers are
        // cancelled by it; a compression already launched still ends in requestCredentialAndPost,
        // which sees the flag and goes to failCurrent.
        CommonHttpUtil.cancel("getOssInfoV2");
        OkGo.getInstance().cancelTag("getOssInfoV2");
    }

    private void uploadNext() {
        if (mCanceled) {
            return;
        }
        UploadBean uploadBean = null;
        // Skips items without an origin file; for [noFile, file, noFile] starting at 0, the loop
        // stops at index 1.
        while (mIndex < mList.size()) {
            uploadBean = mList.get(mIndex);
            if (uploadBean.getOriginFile() != null) {
                break;
            }
            mIndex++;
        }

        // Running off the end through skipped items lets finishAll decide the overall result.
        if (mIndex >= mList.size() || uploadBean == null) {
            finishAll();
            return;
        }

        // Only images are compressed; other files go straight to the credential request.
        if (mNeedCompress && isImageFile(uploadBean.getOriginFile())) {
            compressThenUpload(uploadBean);
        } else {
            requestCredentialAndPost(uploadBean);
        }
    }

    private void compressThenUpload(final UploadBean uploadBean) {
        if (mLubanBuilder == null) {
            mLubanBuilder = Luban.with(mContext)
                    .ignoreBy(8)
                    .setTargetDir(CommonAppConfig.INNER_PATH)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed file replaces the origin file on the current item, so
                            // the extension lookup and finishAll see the compressed copy.
                            UploadBean uploadBean = mList.get(mIndex);
                            uploadBean.setOriginFile(file);
                            requestCredentialAndPost(uploadBean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error does not fail the item; the uncompressed file is
                            // uploaded instead.
                            UploadBean uploadBean = mList.get(mIndex);
                            requestCredentialAndPost(uploadBean);
                        }
                    });
        }
        mLubanBuilder.load(uploadBean.getOriginFile()).launch();
    }

    private void requestCredentialAndPost(final UploadBean uploadBean) {
        if (mCanceled || uploadBean == null || uploadBean.getOriginFile() == null) {
            failCurrent();
            return;
        }
        // The extension comes from the possibly compressed file's name, e.g. photo.PNG gives png.
        String fileName = uploadBean.getOriginFile().getName();
        String ext = resolveExt(fileName);
        CommonHttpUtil.getOssInfoV2(ext, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (mCanceled) {
                    return;
                }
                // The credential arrives as JSON in the first info string; a non-zero code or
                // empty info ends the batch.
                if (code == 0 && info != null && info.length > 0) {
                    OssInfoBean ossInfoBean = JSON.parseObject(info[0], OssInfoBean.class);
                    postToOss(uploadBean, ossInfoBean);
                } else {
                    L.e(TAG, "getOssInfoV2 fail: " + msg);
                    failCurrent();
                }
            }

            @Override
            public void onError() {
                super.onError();
                // Once cancelled, errors are ignored so a cancelled batch reports nothing from
                // here.
                if (!mCanceled) {
                    failCurrent();
                }
            }
        });
    }

    private void postToOss(final UploadBean uploadBean, OssInfoBean ossInfoBean) {
        // Every one of these fields goes into the form, so a missing one fails the item without
        // posting.
        if (ossInfoBean == null
                || TextUtils.isEmpty(ossInfoBean.getHost())
                || TextUtils.isEmpty(ossInfoBean.getKey())
                || TextUtils.isEmpty(ossInfoBean.getPolicy())
                || TextUtils.isEmpty(ossInfoBean.getSignature())
                || TextUtils.isEmpty(ossInfoBean.getAccessid())) {
            failCurrent();
            return;
        }
        // The same status string is sent to OSS and later compared with the HTTP code; when none
        // is given, 200 is used.
        String successStatus = TextUtils.isEmpty(ossInfoBean.getSuccessActionStatus()) ? "200" : ossInfoBean.getSuccessActionStatus();
        final String remoteKey = ossInfoBean.getKey();

        // newBuilder gives a separate client, so the 120-second timeouts apply only to this POST
        // and OkGo's shared client stays unchanged.
        OkHttpClient client = OkGo.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        // The tag lets cancelUpload abort this POST; the file is added after the policy fields, as
        // OSS form uploads expect.
        PostRequest<String> request = OkGo.<String>post(ossInfoBean.getHost())
                .tag("getOssInfoV2")
                .client(client)
                .params("key", ossInfoBean.getKey())
                .params("policy", ossInfoBean.getPolicy())
                .params("OSSAccessKeyId", ossInfoBean.getAccessid())
                .params("signature", ossInfoBean.getSignature())
                .params("success_action_status", successStatus)
                .params("file", uploadBean.getOriginFile());

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (mCanceled) {
                    return;
                }
                int code = response.code();
                // Only the requested success status advances to the next item. Any other status fails the batch.
                if (String.valueOf(code).equals(successStatus)) {
                    uploadBean.setSuccess(true);
                    uploadBean.setRemoteFileName(remoteKey);
                    // Both the remote name and the access URL are set to the bare object key, with
                    // no host prepended.
                    uploadBean.setRemoteAccessUrl(remoteKey);
                    L.e(TAG, "oss upload ok key=" + remoteKey);
                    // Advancing and calling uploadNext lets it skip any following items without
                    // files.
                    mIndex++;
                    if (mIndex < mList.size()) {
                        uploadNext();
                    } else {
                        finishAll();
                    }
                } else {
                    L.e(TAG, "oss upload http=" + code + " body=" + response.body());
                    failCurrent();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                L.e(TAG, "oss upload error: " + (response != null ? response.body() : ""));
                if (!mCanceled) {
                    failCurrent();
                }
            }
        });
    }

    /**
     * Marks only the item at mIndex as failed and ends the batch; later items are never attempted
     * and keep their earlier success flag.
     */
    private void failCurrent() {
        if (mList != null && mIndex < mList.size()) {
            UploadBean uploadBean = mList.get(mIndex);
            if (uploadBean != null) {
                uploadBean.setSuccess(false);
            }
        }
        if (mUploadCallback != null) {
            mUploadCallback.onFinish(mList, false);
        }
    }

    private void finishAll() {
        if (mUploadCallback == null) {
            return;
        }
        // Items without an origin file are ignored, so [noFile, ok, ok] yields true.
        boolean success = true;
        for (UploadBean uploadBean : mList) {
            if (uploadBean.getOriginFile() != null && !uploadBean.isSuccess()) {
                success = false;
                break;
            }
        }
        mUploadCallback.onFinish(mList, success);
    }

    /**
     * 从文件名解析后缀（不含点），兜底 jpg。
     */
    static String resolveExt(String fileName) {
        // Null, empty, dotless names and names ending in a dot such as "photo." all fall back to
        // jpg.
        if (TextUtils.isEmpty(fileName)) {
            return "jpg";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot >= fileName.length() - 1) {
            return "jpg";
        }
        // Locale.US keeps lower-casing independent of the device locale, e.g. IMG.JPEG gives jpeg.
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
        // 常见后缀白名单
        if ("jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext)
                || "gif".equals(ext) || "webp".equals(ext)
                || "mp4".equals(ext) || "mov".equals(ext)
                || "m4a".equals(ext) || "mp3".equals(ext) || "aac".equals(ext)) {
            return ext;
        }
        // Any unlisted extension, such as pdf, is also sent as jpg.
        return "jpg";
    }

    private static boolean isImageFile(File file) {
        if (file == null) {
            return false;
        }
        // Since resolveExt falls back to jpg, a file with no extension or an unlisted one counts
        // as an image here and is compressed when compression is requested.
        String ext = resolveExt(file.getName());
        return "jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext)
                || "gif".equals(ext) || "webp".equals(ext);
    }
}
