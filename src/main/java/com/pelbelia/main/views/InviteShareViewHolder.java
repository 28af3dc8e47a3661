/*
 * Builds an invite share card from the logged-in user's avatar, nickname and id, a rounded
 * background and a QR code of the invite URL, and lets the user copy the link, copy a download
 * URL, save the card as a PNG, or send the link to a WeChat chat or Moments. init looks up the
 * views and wires the clicks, so it must run before loadData, which fills those views. The
 * download URL is bound once from the cached config and again when a fresh config arrives. The
 * link, share, save and root actions report to the ActionListener, so setActionListener must be
 * called before they are used.
 */
package com.pelbelia.main.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.DateFormatUtil;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.utils.Util;
import com.pelbelia.main.utils.ViewShotUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class InviteShareViewHolder extends AbsViewHolder implements View.OnClickListener {
    private ImageView image, avatar, qrcode;
    private View root;
    private ConstraintLayout shareView;
    private TextView name, userid;
    private ActionListener mActionListener;
    private int page = 0;
    private AbsActivity mActivity;
    /**
     * Invite URL passed in by the caller: it is encoded into the QR code, copied by the link
     * button and sent as the webpage URL in both WeChat shares.
     */
    private String inviteUrl;
    /**
     * Trimmed download URL, or "" when the config has none. The copy button checks for empty
     * before touching the clipboard.
     */
    private String harmonyApkUrl;
    private TextView harmonyApkUrlView;

    public InviteShareViewHolder(Context context, ViewGroup parentView, int page, AbsActivity activity,String url) {
        super(context, parentView);
        this.page = page;
        this.mActivity = activity;
        this.inviteUrl = url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_invite_share;
    }

    @Override
    public void init() {
        image = findViewById(R.id.image);
        avatar = findViewById(R.id.avatar);
        qrcode = findViewById(R.id.qrcode);
        root = findViewById(R.id.root);
        shareView = findViewById(R.id.shareView);
        name = findViewById(R.id.name);
        userid = findViewById(R.id.userid);

        findViewById(R.id.btn_link).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_share_wx).setOnClickListener(this);
        findViewById(R.id.btn_share_circle).setOnClickListener(this);
        root.setOnClickListener(this);

        harmonyApkUrlView = findViewById(R.id.harmony_apk_url);
        findViewById(R.id.harmony_apk_copy).setOnClickListener(this);
        // Binding the cached config first fills the text at once. The network callback then
        // rebinds, so the later config's value wins.
        bindHarmonyApkUrl(CommonAppConfig.getInstance().getConfig());
        CommonHttpUtil.getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
                bindHarmonyApkUrl(bean);
            }
        });
    }

    /**
     * A null bean or empty URL shows the placeholder text and clears the stored URL. Otherwise the
     * URL is trimmed before it is stored and shown, so " a.apk " becomes "a.apk".
     */
    private void bindHarmonyApkUrl(ConfigBean bean) {
        if (harmonyApkUrlView == null) {
            return;
        }
        String url = bean != null ? bean.getDownloadApkUrl() : null;
        if (TextUtils.isEmpty(url)) {
            harmonyApkUrl = "";
            harmonyApkUrlView.setText("暂无下载地址");
            return;
        }
        harmonyApkUrl = url.trim();
        harmonyApkUrlView.setText(harmonyApkUrl);
    }

    /**
     * Reads the current user from CommonAppConfig, so a user bean must already be set there.
     */
    public void loadData() {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(DpUtil.dp2px(10)));
        Glide.with(mContext)
                .load(R.drawable.invite_share_bg)
                .apply(requestOptions).into(image);

        RequestOptions avatarOptions = new RequestOptions()
                .transform(new CenterCrop(), new CircleCrop());
        UserBean bean = CommonAppConfig.getInstance().getUserBean();
        Glide.with(mContext)
                .load(bean.getAvatar())
                .apply(avatarOptions).into(avatar);
        name.setText(bean.getUserNiceName());
        userid.setText("用户号:" + bean.getId());

        // With a null or empty invite URL no QR bitmap is set, and the ImageView keeps whatever
        // the layout gave it.
        if (inviteUrl != null && !inviteUrl.isEmpty()) {
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            try {
                // Each true cell in the 500x500 matrix is a dark module. The loop copies all
                // 250,000 cells as black or white pixels into the bitmap.
                BitMatrix bitMatrix = qrCodeWriter.encode(inviteUrl, BarcodeFormat.QR_CODE, 500, 500);
                Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                for (int x = 0; x < 500; x++) {
                    for (int y = 0; y < 500; y++) {
                        bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                qrcode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.harmony_apk_copy) {
            // TextUtils.isEmpty also covers null, which is the field's value before the first
            // bind.
            if (TextUtils.isEmpty(harmonyApkUrl)) {
                ToastUtil.show("暂无下载地址");
                return;
            }
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", harmonyApkUrl));
            ToastUtil.show(com.pelbelia.im.R.string.copy_success);
        } else if (id == R.id.btn_link) {
            ClipboardManager cm =
                    (ClipboardManager) mContext.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", inviteUrl));
            // 弹Toast提示复制成功
            ToastUtil.show(com.pelbelia.im.R.string.copy_success);
            mActionListener.onShareLinkClick();
        } else if (id == R.id.btn_save) {
            // Only shareView is captured, so the saved picture is the card without the buttons
            // around it.
            Bitmap bitmap = ViewShotUtil.viewConversionBitmap(shareView);
            saveImage(bitmap);
        } else if (id == R.id.root) {
            mActionListener.onRootClick();
        } else if (id == R.id.btn_share_wx) {
            // Shares to a WeChat chat. The link is a webpage object whose title and description
            // come from the cached config, with the app logo scaled to 150x150 as the thumbnail.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
            ConfigBean configBean = CommonAppConfig.getInstance().getConfig();
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = inviteUrl;
            WXMediaMessage message = new WXMediaMessage(webpageObject);
            message.title = configBean.getAgentShareTitle();
            message.description = configBean.getAgentShareDes();
            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.applogo);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            // The full-size logo is recycled once the scaled copy exists, since only the thumbnail
            // goes into the message.
            bitmap.recycle();
            message.thumbData = Util.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxapi.sendReq(req);
            // The listener runs right after sendReq returns, whether or not the user finishes the
            // share in WeChat.
            mActionListener.onShareLinkClick();
        } else if (id == R.id.btn_share_circle) {
            // Builds the same message as the chat branch. Only the scene differs: WXSceneTimeline
            // posts to Moments.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
            ConfigBean configBean = CommonAppConfig.getInstance().getConfig();
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = inviteUrl;
            WXMediaMessage message = new WXMediaMessage(webpageObject);
            message.title = configBean.getAgentShareTitle();
            message.description = configBean.getAgentShareDes();
            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.applogo);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            bitmap.recycle();
            message.thumbData = Util.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxapi.sendReq(req);
            mActionListener.onShareLinkClick();
        }
    }

    /**
     * Makes a transaction tag from the type plus the current milliseconds, so a type of "webpage"
     * at 12345 ms gives "webpage12345". A null type gives only the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void saveImage(Bitmap bitmap) {
        try {
            String time = DateFormatUtil.getCurTimeString();
            // The file name is the current time string plus ".png" in the public Pictures
            // directory.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    time + ".png");
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            ToastUtil.show("保存成功");
            Uri uri = Uri.fromFile(file);
            // The media scanner broadcast makes the new file show up in the gallery.
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            mActionListener.onSaveImageClick();


        } catch (IOException e) {
            // The success toast and callbacks run only after a successful write.
            ToastUtil.show("保存失败");
        }
    }

    /**
     * 设置按钮点击监听
     */
    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * 分享页操作回调
     */
    public interface ActionListener {
        /**
         * Fired after the link is copied and after each WeChat share request is sent.
         */
        void onShareLinkClick();

        /**
         * Fired only after the PNG has been written and the scan broadcast sent.
         */
        void onSaveImageClick();

        /**
         * Fired when the root view is tapped.
         */
        void onRootClick();
    }

    /**
     * Leaves the activity's lifecycle, which subscribeActivityLifeCycle joined.
     */
    @Override
    public void release() {
        super.release();
        // Does nothing when the context is not a LifecycleOwner, and super.release runs first in
        // every case.
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().removeObserver(this);
        }
    }
}
