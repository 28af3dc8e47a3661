package com.pelbelia.common.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivatro.livea.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UploadOssImplTest {

    private ApiServer mServer;
    private Boolean mResult;

    @Before
    public void setUp() {
        mServer = TestApp.useServer();
        TestApp.login("10001", "token10001");
    }

    static File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private UploadOssImpl upload(List<UploadBean> list, boolean compress) {
        mResult = null;
        UploadOssImpl impl = new UploadOssImpl(RuntimeEnvironment.getApplication());
        impl.upload(list, compress, (l, success) -> mResult = success);
        return impl;
    }

    private boolean uploadAndWait(List<UploadBean> list, boolean compress) {
        upload(list, compress);
        TestApp.waitFor("upload result", () -> mResult != null);
        return mResult;
    }

    @Test
    public void twoFilesAreStoredByTheServer() throws Exception {
        UploadBean a = new UploadBean(file("a.png", "first"));
        UploadBean b = new UploadBean(file("b.txt", "second"));
        assertTrue(uploadAndWait(Arrays.asList(a, b), false));
        assertTrue(a.isSuccess() && b.isSuccess());
        assertTrue(a.getRemoteFileName().endsWith(".png"));
        assertTrue(b.getRemoteFileName().endsWith(".jpg"));
        assertEquals(a.getRemoteFileName(), a.getRemoteAccessUrl());
        assertArrayEquals("first".getBytes(StandardCharsets.UTF_8), mServer.state().file(a.getRemoteFileName()));
        assertArrayEquals("second".getBytes(StandardCharsets.UTF_8), mServer.state().file(b.getRemoteFileName()));
    }

    @Test
    public void compressedSmallImageAndItemsWithoutFile() throws Exception {
        UploadBean empty = new UploadBean();
        UploadBean small = new UploadBean(file("small.jpg", "tiny picture"));
        assertTrue(uploadAndWait(Arrays.asList(empty, small), true));
        assertNull(empty.getRemoteFileName());
        assertArrayEquals("tiny picture".getBytes(StandardCharsets.UTF_8), mServer.state().file(small.getRemoteFileName()));
    }

    @Test
    public void emptyCasesAndFailures() throws Exception {
        new UploadOssImpl(RuntimeEnvironment.getApplication()).upload(new ArrayList<>(), false, null);
        upload(new ArrayList<>(), false);
        assertFalse(mResult);
        upload(null, false);
        assertFalse(mResult);
        upload(Arrays.asList(new UploadBean()), false);
        assertTrue(mResult);
        // A file that is gone fails the batch; the next item is not tried.
        UploadBean gone = new UploadBean(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
        UploadBean next = new UploadBean(file("next.jpg", "next"));
        assertFalse(uploadAndWait(Arrays.asList(gone, next), false));
        assertFalse(gone.isSuccess() || next.isSuccess());
        assertNull(next.getRemoteFileName());
    }

    @Test
    public void cancelStopsTheBatch() throws Exception {
        upload(Arrays.asList(new UploadBean(file("c.jpg", "c"))), false).cancelUpload();
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNull(mResult);
    }

    @Test
    public void resolveExt() {
        assertEquals("png", UploadOssImpl.resolveExt("a.PNG"));
        assertEquals("mp4", UploadOssImpl.resolveExt("v.mp4"));
        assertEquals("jpg", UploadOssImpl.resolveExt("a.txt"));
        assertEquals("jpg", UploadOssImpl.resolveExt("a."));
        assertEquals("jpg", UploadOssImpl.resolveExt("a"));
        assertEquals("jpg", UploadOssImpl.resolveExt(null));
    }
}
