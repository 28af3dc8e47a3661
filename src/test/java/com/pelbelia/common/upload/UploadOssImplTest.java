/*
 * Exercises UploadOssImpl against the in-process ApiServer returned by TestApp.useServer. Files
 * are written to the cache directory and uploaded as a logged-in test user. The result flag that
 * the callback sets is waited for, and the stored bytes are then read back from the server state
 * by each item's remote file name. mResult is shared by every upload: null means the callback has
 * not run yet.
 */
package com.pelbelia.common.upload;

import static org.junit.Assert.*;

import com.brivatro.livea.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UploadOssImplTest {

    /**
     * Holds the server whose state records the uploaded file contents.
     */
    private final ApiServer mServer = TestApp.useServer();
    /**
     * A boxed Boolean, so null can mean that no callback has come, as distinct from a reported
     * failure.
     */
    private Boolean mResult;

    private static UploadBean bean(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new UploadBean(file);
    }

    /**
     * Logs in and clears mResult before each batch but does not wait. This lets callers cancel the
     * returned instance, or check results that the callback delivers at once.
     */
    private UploadOssImpl upload(List<UploadBean> list, boolean compress) {
        TestApp.login("10001", "token10001");
        mResult = null;
        UploadOssImpl impl = new UploadOssImpl(RuntimeEnvironment.getApplication());
        impl.upload(list, compress, (l, success) -> mResult = success);
        return impl;
    }

    private boolean uploadAndWait(List<UploadBean> list, boolean compress) {
        upload(list, compress);
        TestApp.waitFor("upload result", () -> mResult != null);
        // Unboxing here assumes waitFor has returned only after the callback set a value.
        return mResult;
    }

    /**
     * Returns null when the server holds nothing under that name, so a test can tell a missing
     * file from an empty one.
     */
    private String stored(UploadBean bean) {
        byte[] data = mServer.state().file(bean.getRemoteFileName());
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    @Test
    public void twoFilesAreStoredByTheServer() throws Exception {
        UploadBean a = bean("a.png", "first");
        UploadBean b = bean("b.txt", "second");
        assertTrue(uploadAndWait(Arrays.asList(a, b), false));
        assertTrue(a.isSuccess() && b.isSuccess());
        // The .png name keeps its extension, while .txt is not a kept extension and falls back to
        // .jpg, which matches resolveExt below.
        assertTrue(a.getRemoteFileName().endsWith(".png") && b.getRemoteFileName().endsWith(".jpg"));
        // With this server the access URL is the remote file name itself.
        assertEquals(a.getRemoteFileName(), a.getRemoteAccessUrl());
        assertEquals("first", stored(a));
        assertEquals("second", stored(b));
    }

    @Test
    public void compressedSmallImageAndItemsWithoutFile() throws Exception {
        // An item with no file is skipped: it gets no remote name but does not fail the batch.
        UploadBean empty = new UploadBean();
        // The content is plain text, yet it is stored byte for byte, so for this input compression
        // leaves the data as it is.
        UploadBean small = bean("small.jpg", "tiny picture");
        assertTrue(uploadAndWait(Arrays.asList(empty, small), true));
        assertNull(empty.getRemoteFileName());
        assertEquals("tiny picture", stored(small));
    }

    @Test
    public void emptyCasesAndFailures() throws Exception {
        // An empty list with a null callback must return without throwing.
        new UploadOssImpl(RuntimeEnvironment.getApplication()).upload(new ArrayList<>(), false, null);
        upload(new ArrayList<>(), false);
        // This is asserted with no wait, so an empty or null list must report false synchronously;
        // a null mResult would make the unboxing throw.
        assertFalse(mResult);
        upload(null, false);
        assertFalse(mResult);
        upload(Arrays.asList(new UploadBean()), false);
        // A batch made only of items without a file reports success synchronously.
        assertTrue(mResult);
        // A file that is gone fails the batch; the next item is not tried.
        UploadBean gone = new UploadBean(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
        UploadBean next = bean("next.jpg", "next");
        assertFalse(uploadAndWait(Arrays.asList(gone, next), false));
        assertFalse(gone.isSuccess() || next.isSuccess());
        assertNull(next.getRemoteFileName());
    }

    @Test
    public void cancelStopsTheBatch() throws Exception {
        // The batch is cancelled straight after it starts. The test then waits a full second to
        // prove that the callback never fires and mResult stays null.
        upload(Arrays.asList(bean("c.jpg", "c")), false).cancelUpload();
        long end = System.currentTimeMillis() + 1000;
        TestApp.waitFor("a while", () -> System.currentTimeMillis() > end);
        assertNull(mResult);
    }

    @Test
    public void resolveExt() {
        // The extension is lowercased, and only recognised ones such as png and mp4 are kept. A
        // null name, an unknown extension, a trailing dot or no dot at all all give jpg.
        assertEquals("png", UploadOssImpl.resolveExt("a.PNG"));
        assertEquals("mp4", UploadOssImpl.resolveExt("v.mp4"));
        for (String name : new String[]{"a.txt", "a.", "a", null}) {
            assertEquals("jpg", UploadOssImpl.resolveExt(name));
        }
    }
}
