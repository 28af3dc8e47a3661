// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (picture of a message; the original, thumbnail and large images all point at the sent file).
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem {

    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private final String mPath;
    private final List<V2TIMImage> mImageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        mPath = path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int size = (int) new File(path).length();
        for (int type = V2TIM_IMAGE_TYPE_ORIGIN; type <= V2TIM_IMAGE_TYPE_LARGE; type++) {
            mImageList.add(new V2TIMImage(type, path, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0), size));
        }
    }

    public String getPath() {
        return mPath;
    }

    public List<V2TIMImage> getImageList() {
        return mImageList;
    }

    public static class V2TIMImage {

        private final int mType;
        private final String mUrl;
        private final int mWidth;
        private final int mHeight;
        private final int mSize;

        V2TIMImage(int type, String url, int width, int height, int size) {
            mType = type;
            mUrl = url;
            mWidth = width;
            mHeight = height;
            mSize = size;
        }

        public int getType() {
            return mType;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getSize() {
            return mSize;
        }
    }
}
