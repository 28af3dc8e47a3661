/*
 * Tracks one file through an upload: the local origin file, the remote name and access URL filled
 * in afterwards, a success flag, and a free tag and int type for callers. isEmpty and setEmpty
 * treat an entry with neither a local file nor remote data as having no image.
 */
package com.pelbelia.common.upload;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 一个待上传的文件
 */
public class UploadBean {

    private File mOriginFile;
    private String mRemoteFileName;
    private String mRemoteAccessUrl;
    private boolean mSuccess;
    private Object mTag;
    private int mType;

    public UploadBean() {
    }

    public UploadBean(File originFile) {
        mOriginFile = originFile;
    }

    public File getOriginFile() {
        return mOriginFile;
    }

    public void setOriginFile(File originFile) {
        mOriginFile = originFile;
    }

    public boolean hasFile() {
        // True only when a file is set and still exists on disk; a file that is set but deleted
        // gives false.
        return mOriginFile != null && mOriginFile.exists();
    }

    public Uri getImageUri() {
        // Null when no local file is set, so an entry that only has remote data has no Uri here.
        return mOriginFile != null ? Uri.fromFile(mOriginFile) : null;
    }

    public String getRemoteFileName() {
        return mRemoteFileName;
    }

    public void setRemoteFileName(String remoteFileName) {
        mRemoteFileName = remoteFileName;
    }

    public String getRemoteAccessUrl() {
        return mRemoteAccessUrl;
    }

    public void setRemoteAccessUrl(String remoteAccessUrl) {
        mRemoteAccessUrl = remoteAccessUrl;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * 清空, 当作没有图片
     */
    public void setEmpty() {
        // Tag and type are kept, so the entry keeps its identity while its image is cleared.
        mOriginFile = null;
        mRemoteFileName = null;
        mRemoteAccessUrl = null;
        mSuccess = false;
    }

    /**
     * 没有本地文件也没有远程图片
     */
    public boolean isEmpty() {
        // Checks the field rather than hasFile, so a file that is set but missing still counts as
        // not empty. Empty strings count as null for both remote fields.
        return mOriginFile == null && TextUtils.isEmpty(mRemoteFileName) && TextUtils.isEmpty(mRemoteAccessUrl);
    }
}
