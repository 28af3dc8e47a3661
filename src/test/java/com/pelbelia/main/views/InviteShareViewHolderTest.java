/*
 * Robolectric tests for the invite share card, with native graphics so real bitmaps are drawn and
 * saved. Each test reuses InviteActivityTest's setup to get a server and a logged-in user. It
 * builds the expected invite link from the server base URL and the user's invite code, and empties
 * the public Pictures folder so every save can be checked as the single PNG there. The card is
 * reached in one of two ways: through InviteActivity's share-picture button, which must first
 * answer a storage permission request, or by building InviteShareNewViewHolder directly on a host
 * activity. QR bitmaps are read back with ZXing, so the tests compare the encoded link rather than
 * pixels.
 */
package com.pelbelia.main.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelbelia.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteShareViewHolderTest {

    /**
     * Borrowed fixture whose setUp must run before mServer or mMe are read, which is why setUp
     * calls it first.
     */
    private final InviteActivityTest mInviter = new InviteActivityTest();
    private String mUrl;
    private File mPictures;

    @Before
    public void setUp() {
        mInviter.setUp();
        // The expected link is the base URL followed by invite.html?code= and the invite code. The
        // QR checks, the clipboard checks and the share text all compare against this exact
        // string.
        mUrl = mInviter.mServer.getBaseUrl() + "invite.html?code=" + mInviter.mMe.getString("invite_code");
        mPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder is created before listing because listFiles returns null for a missing
        // directory, and the loop below would then throw.
        mPictures.mkdirs();
        // Emptying Pictures here is what lets savedPng demand exactly one PNG after a save.
        for (File f : mPictures.listFiles()) {
            f.delete();
        }
    }

    /**
     * Copies the bitmap's ARGB pixels row by row (stride equals width) into one array and hands
     * them to ZXing as luminance. It then binarizes with HybridBinarizer and returns the QR text.
     * QRCodeReader throws when no code is found, which fails the calling test.
     */
    static String decode(Bitmap bmp) throws Exception {
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Assumes the qrcode ImageView holds a BitmapDrawable; any other drawable ends in a
     * ClassCastException.
     */
    static Bitmap qr(View card) {
        return ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private InviteActivity open() {
        InviteActivity a = InviteActivityTest.forward(InviteActivity.class);
        // An invite count of 2 is the sign that the share info has loaded, and only then is the
        // share button used.
        TestApp.waitFor("share info", () -> InviteActivityTest.text(a, R.id.inviteCount).equals("2"));
        return a;
    }

    /** Taps share picture and the system's request answers a refusal: the card dialog opens all the same. */
    private static Dialog openCard(InviteActivity a) {
        a.findViewById(R.id.share_pic).performClick();
        // Clicking share picture must issue a permission request with code 0 that includes
        // write-external-storage.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        // Robolectric delivers the permission answer as the result of the started request
        // activity. Each -1 marks one requested permission as denied, so up to three requested
        // permissions are reported refused.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1, -1}));
        // Finds the dialog fragment by its tag. Later tests expect this lookup to give null once
        // the card has closed.
        return InviteActivityTest.dialog(a, "InviteShareDialogFragment").getDialog();
    }

    /** The one PNG in Pictures, checked to be a PNG whose QR code is the invite link. */
    private File savedPng() throws Exception {
        // Only names ending in .png are counted, so two saves without clearing the folder would
        // fail the count of 1.
        File[] files = mPictures.listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, files.length);
        byte[] png = Files.readAllBytes(files[0].toPath());
        // The first eight bytes must be the PNG signature, proving the file holds PNG data and is
        // not just named .png.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, Arrays.copyOf(png, 8));
        // The saved image itself, not only the on-screen one, must decode to the invite link.
        assertEquals(mUrl, decode(android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length)));
        return files[0];
    }

    @Test
    public void cardShowsUserAndQrCodeOfTheInviteLink() throws Exception {
        InviteActivity a = open();
        Dialog d = openCard(a);
        assertEquals("用户号:" + mInviter.mMe.getString("id"), text(d.getWindow().getDecorView(), R.id.userid));
        assertEquals("邀请人", text(d.getWindow().getDecorView(), R.id.name));
        Bitmap qr = qr(d.getWindow().getDecorView());
        // The dialog card draws a 500-pixel QR, while the directly built holder draws a 300-pixel
        // one.
        assertEquals(500, qr.getWidth());
        assertEquals(mUrl, decode(qr));
        // Fetches the invite page from the test server to confirm that the encoded link serves a
        // page naming the inviter and the invite code.
        try (InputStream in = new URL(mUrl).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("邀请人 邀请你注册, 邀请码: " + mInviter.mMe.getString("invite_code")));
        }
        // With no download address available, the label shows the placeholder text and tapping
        // copy toasts that same text.
        assertEquals("暂无下载地址", text(d.getWindow().getDecorView(), R.id.harmony_apk_url));
        d.findViewById(R.id.harmony_apk_copy).performClick();
        assertEquals("暂无下载地址", TestApp.lastToast());

        ViewPager pager = d.findViewById(R.id.viewPager);
        // The adapter has four pages, but only one has content built at first. Visiting page 3 and
        // returning to 0 leaves two built.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, builtPages(pager));
        pager.setCurrentItem(3);
        pager.setCurrentItem(0);
        assertEquals(2, builtPages(pager));
    }

    /**
     * Counts the views inside each pager child, assuming every child is a ViewGroup. This measures
     * page contents that have been filled rather than the containers the pager holds.
     */
    private static int builtPages(ViewPager pager) {
        int built = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            built += ((ViewGroup) pager.getChildAt(i)).getChildCount();
        }
        return built;
    }

    @Test
    public void cardActionsSaveCopyShareAndClose() throws Exception {
        InviteActivity a = open();
        // Every card action closes the dialog, so each step below reopens the card through
        // openCard.
        openCard(a).findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", TestApp.lastToast());
        File png = savedPng();
        // The last broadcast must be a media-scanner request for exactly the saved file's Uri.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(png), scan.getData());
        assertNull(InviteActivityTest.dialog(a, "InviteShareDialogFragment"));

        openCard(a).findViewById(R.id.btn_link).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(mUrl, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", TestApp.lastToast());
        assertNull(InviteActivityTest.dialog(a, "InviteShareDialogFragment"));
        // scene is 0 for the first share button and 1 for the second. The expected record is the
        // scene, the link and the share title joined by spaces.
        int scene = 0;
        for (int button : new int[]{R.id.btn_share_wx, R.id.btn_share_circle}) {
            openCard(a).findViewById(button).performClick();
            assertNull(InviteActivityTest.dialog(a, "InviteShareDialogFragment"));
            assertEquals(scene++ + " " + mUrl + " 邀请好友，一起赚金币", InviteActivityTest.weChat());
        }
    }

    @Test
    public void newCardWorksWhenCreated() throws Exception {
        // The host activity is passed both as the first and the third constructor argument of the
        // holder.
        InviteActivity3 host = InviteActivityTest.forward(InviteActivity3.class);
        FrameLayout parent = new FrameLayout(host);
        host.addContentView(parent, new ViewGroup.LayoutParams(-1, -1));
        InviteShareNewViewHolder card = new InviteShareNewViewHolder(host, parent, host, mUrl);
        List<String> calls = new ArrayList<>();
        card.setActionListener(new InviteShareNewViewHolder.ActionListener() {
            public void onRootClick() {
                calls.add("root");
            }

            public void onShareLinkClick() {
                calls.add("link");
            }

            public void onSaveImageClick() {
                calls.add("save");
            }
        });
        card.addToParent();
        card.loadData();
        // Idling the main looper lets work posted by addToParent and loadData finish before the
        // views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("用户号:" + mInviter.mMe.getString("id"), text(parent, R.id.userid));
        assertEquals(300, qr(parent).getWidth());
        assertEquals(mUrl, decode(qr(parent)));
        parent.findViewById(R.id.btn_link).performClick();
        ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(mUrl, clip.getPrimaryClip().getItemAt(0).getText().toString());
        parent.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", TestApp.lastToast());
        savedPng();
        parent.findViewById(R.id.btn_share_wx).performClick();
        assertEquals("0 " + mUrl + " 邀请好友，一起赚金币", InviteActivityTest.weChat());
        parent.findViewById(R.id.btn_share_circle).performClick();
        assertEquals("1 " + mUrl + " 邀请好友，一起赚金币", InviteActivityTest.weChat());
        // The listener hears link for the copy button and for both share buttons, and save for the
        // save button, in click order.
        assertEquals(Arrays.asList("link", "save", "link", "link"), calls);
    }

    @Test
    public void saveToAnUnwritableFolderSaysSoAndKeepsTheCard() throws Exception {
        InviteActivity a = open();
        Dialog d = openCard(a);
        FrameLayout parent = new FrameLayout(a);
        a.addContentView(parent, new ViewGroup.LayoutParams(-1, -1));
        // A second, holder-built card uses the same save path, so both save buttons are tried
        // against the unwritable folder.
        new InviteShareNewViewHolder(a, parent, a, mUrl).addToParent();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Pictures becomes a link to /proc, where no file can be created.
        Files.delete(mPictures.toPath());
        Files.createSymbolicLink(mPictures.toPath(), new File("/proc").toPath());
        try {
            for (View button : new View[]{d.findViewById(R.id.btn_save), parent.findViewById(R.id.btn_save)}) {
                button.performClick();
                assertEquals("保存失败", TestApp.lastToast());
            }
            // A failed save leaves the dialog showing, unlike a successful save.
            assertTrue(d.isShowing());
        } finally {
            // Files.delete removes the link itself, not /proc. The real folder is then recreated
            // for later tests.
            Files.delete(mPictures.toPath());
            mPictures.mkdirs();
        }
    }

    @Test
    public void closedCardLeavesTheScreenAndComesBackAfterRecreation() throws Exception {
        // An ActivityController is used so the same activity can be recreated later in the test.
        ActivityController<InviteActivity> c = Robolectric.buildActivity(InviteActivity.class).setup();
        TestApp.waitFor("share info", () -> InviteActivityTest.text(c.get(), R.id.inviteCount).equals("2"));
        LifecycleRegistry life = (LifecycleRegistry) c.get().getLifecycle();
        // Observer count taken before the card opens. Once the card closes the count must match
        // again, so the card leaves none of its observers registered.
        int observers = life.getObserverCount();
        Dialog d = openCard(c.get());
        ((ViewPager) d.findViewById(R.id.viewPager)).setCurrentItem(2);
        d.findViewById(R.id.btn_link).performClick();
        assertNull(InviteActivityTest.dialog(c.get(), "InviteShareDialogFragment"));
        assertEquals(observers, life.getObserverCount());

        openCard(c.get());
        // Recreating with the card open must restore the dialog fragment, and its rebuilt card
        // must still encode the link and save a valid PNG.
        c.recreate();
        Dialog again = InviteActivityTest.dialog(c.get(), "InviteShareDialogFragment").getDialog();
        assertEquals(mUrl, decode(qr(again.getWindow().getDecorView())));
        again.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", TestApp.lastToast());
        savedPng();
    }
}
