/*
 * Builds the invite share card. init binds the card views and the four buttons, and loadData fills
 * in the background image, the current user's avatar, nickname and id, and a QR code of the invite
 * URL. Button taps copy the URL to the clipboard, save a snapshot of the card to the public
 * Pictures folder, or send the URL as a web page to a WeChat chat or Moments. Results go to the
 * ActionListener, which must be set through setActionListener before any button is tapped. The
 * constructor stores the URL and the activity that loadData and the share and save paths use.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

public class InviteShareNewViewHolder extends AbsViewHolder implements View.OnClickListener {

    private ImageView image;
    private ImageView avatar;
    private ImageView qrcode;
    private TextView name;
    private TextView userid;
    private FrameLayout shareView;
    private ActionListener mActionListener;
    private String inviteUrl;
    private AbsActivity mActivity;

    /**
     * inviteUrl may be null or empty, in which case loadData draws no QR code; the copy and share
     * actions still use the value as given.
     */
    public InviteShareNewViewHolder(Context context, ViewGroup parentView, AbsActivity activity, String inviteUrl) {
        super(context, parentView);
        mActivity = activity;
        this.inviteUrl = inviteUrl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_share_dialog_new;
    }

    @Override
    public void init() {
        image = findViewById(R.id.image);
        avatar = findViewById(R.id.avatar);
        qrcode = findViewById(R.id.qrcode);
        name = findViewById(R.id.name);
        userid = findViewById(R.id.userid);

        // shareView is the frame captured as a bitmap when the card is saved.
        shareView = findViewById(R.id.shareView);
        findViewById(R.id.btn_link).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_share_wx).setOnClickListener(this);
        findViewById(R.id.btn_share_circle).setOnClickListener(this);

    }

    /**
     * Must run after init, because it writes into the views found there. The user bean from
     * CommonAppConfig must be present, since its avatar, nickname and id are read directly.
     */
    public void loadData() {
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(DpUtil.dp2px(10)));

        Glide.with(mContext).load(R.drawable.invite_share_bg)
                .apply(options)
                .into(image);

        RequestOptions avaOptions = new RequestOptions()
                .transform(new CenterCrop(), new CircleCrop());

        UserBean userBean = CommonAppConfig.getInstance().getUserBean();
        Glide.with(mContext).load(userBean.getAvatar())
                .apply(avaOptions).into(avatar);

        name.setText(userBean.getUserNiceName());
        userid.setText("用户号:" + userBean.getId());

        if (inviteUrl != null && !inviteUrl.isEmpty()) {
            // 创建 QRCodeWriter 对象
            QRCodeWriter writer = new QRCodeWriter();
            try {
                // 将字符串编码成二维码矩阵
                BitMatrix matrix = writer.encode(inviteUrl, BarcodeFormat.QR_CODE, 300, 300);
                // 将二维码矩阵转换成位图
                Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
                // Each cell of the 300 by 300 matrix becomes one pixel, black where the matrix bit
                // is set and white elsewhere, so the bitmap matches the encoded size exactly.
                for (int x = 0; x < 300; x++) {
                    for (int y = 0; y < 300; y++) {
                        int color = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                        bitmap.setPixel(x, y, color);
                    }
                }
                // 显示二维码图片
                qrcode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                // If encoding fails, the trace is printed and the QR view keeps whatever image it
                // had.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Copy link puts the raw URL on the clipboard as plain text, then reports through
        // onShareLinkClick.
        if (viewId == R.id.btn_link) {
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", inviteUrl);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.show(com.pelbelia.im.R.string.copy_success);
            mActionListener.onShareLinkClick();
        } else if (viewId == R.id.btn_save) {
            // 生成 View 的位图
            Bitmap bitmap = ViewShotUtil.viewConversionBitmap(shareView);
            // saveImage notifies the listener itself, and only when the write succeeds, so nothing
            // follows here.
            saveImage(bitmap);

        } else if (viewId == R.id.btn_share_wx) {
            shareToWeChat(0);
        } else if (viewId == R.id.btn_share_circle) {
            shareToWeChat(1);
        }

    }

    private void shareToWeChat(int scene) {
        // A new API handle is created for each share, with signature checking turned off.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext,
                "WECHAT_APP_ID_PLACEHOLDER", false);

        ConfigBean configBean = CommonAppConfig.getInstance().getConfig();

        // WXWebpageObject：初始化一个 WXWebpageObject 对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = inviteUrl;

        // WXMediaMessage 消息参数设置
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        // The title and description come from the app config held by CommonAppConfig.
        msg.title = configBean.getAgentShareTitle();
        msg.description = configBean.getAgentShareDes();

        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
        // The launcher icon is scaled to 150 by 150 for the thumbnail, and the full-size bitmap is
        // recycled because only the scaled copy is sent.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        // SendMessageToWX.Req：构建一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Requests made in different milliseconds get different transaction ids.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene; // 分享给好友 0  朋友圈 1
        api.sendReq(req);

        // Reported the same way as a copied link; this runs once the request is handed to WeChat,
        // not after the user finishes sharing.
        mActionListener.onShareLinkClick();
    }

    /**
     * Returns the type followed by the current millisecond time, such as webpage plus the digits;
     * a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Writes the card as "<time string>.png" into the public Pictures directory. The scanner
     * broadcast lets the gallery see the new file. An IOException shows a failure toast instead,
     * and the listener does not run.
     */
    private void saveImage(Bitmap bitmap) {
        try {
            // The file name is the current time string, so two saves that produce the same string
            // write to the same file.
            String fileName = DateFormatUtil.getCurTimeString();
            File file = new File(
                    Environment.
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    fileName + ".png");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The stream is closed before the toast and the scan request, so the file is complete
            // when the gallery is told about it.
            fos.close();
            ToastUtil.show("保存成功");
            Uri uri = Uri.fromFile(file);
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            mActionListener.onSaveImageClick();
        } catch (IOException e) {
            ToastUtil.show("保存失败");
        }
    }

    /**
     * Callbacks to the owner of this holder: onShareLinkClick follows a copied link or a WeChat
     * send, and onSaveImageClick follows a successful save.
     */
    public interface ActionListener {

        void onRootClick();

        void onShareLinkClick();

        void onSaveImageClick();

    }

    /**
     * Must be called before any button tap, because each action calls the listener without a null
     * check.
     */
    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public void release() {
        super.release();
    }
}
