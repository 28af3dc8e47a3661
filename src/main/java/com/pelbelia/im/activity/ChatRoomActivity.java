/*
 * Hosts a one-to-one chat. It first makes sure the app config is loaded and closes itself if that
 * fails. It then builds a ChatRoomViewHolder from the intent extras, registers itself as the
 * holder's action listener, and marks the partner's messages as read. A layout listener keeps an
 * estimate of whether the soft keyboard is open. Actions from the holder come back here: camera
 * and album pictures are saved to cache files and sent as images, gift opens a dialog, and voice
 * or video calls go through CheckChatPresenter.
 */
package com.pelbelia.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.interfaces.KeyBoardHeightChangeListener;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.R;
import com.pelbelia.im.dialog.ChatGiftDialogFragment;
import com.pelbelia.im.interfaces.ChatRoomActionListener;
import com.pelbelia.im.presenter.CheckChatPresenter;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.im.views.ChatRoomViewHolder;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.one.bean.ChatLiveBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 私信聊天页面
 */
public class ChatRoomActivity extends AbsActivity implements KeyBoardHeightChangeListener, ChatRoomActionListener {

    /**
     * onActivityResult uses these request codes to tell a camera thumbnail from a picked Uri.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    //客服签名
    public static String kefuSign;

    private ChatRoomViewHolder mChatRoomViewHolder;
    private UserBean mUserBean;
    private boolean mFromUserHome;
    private boolean mSoftInputShowed;
    private CheckChatPresenter mCheckChatPresenter;

    public static void forward(Context context, UserBean userBean, boolean following, boolean blacking, boolean auth, boolean disturb) {
        // Opens with no greeting and not as a customer service chat.
        forward(context, userBean, following, blacking, auth, disturb, false);
    }

    /**
     * 打开聊天并发送打招呼内容
     */
    public static void forward(Context context, UserBean userBean, boolean following, boolean blacking, boolean auth, String dashanContent) {
        // This variant sets neither disturb nor isCustomService, so initChat reads isCustomService
        // as false.
        Intent intent = intent(context, userBean, following, blacking, auth);
        intent.putExtra("dashanContent", dashanContent);
        context.startActivity(intent);
    }

    public static void forward(Context context, UserBean userBean, boolean following, boolean blacking, boolean auth, boolean disturb, boolean isCustomService) {
        Intent intent = intent(context, userBean, following, blacking, auth);
        intent.putExtra("disturb", disturb);
        intent.putExtra("isCustomService", isCustomService);
        context.startActivity(intent);
    }

    private static Intent intent(Context context, UserBean userBean, boolean following, boolean blacking, boolean auth) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("userBean", userBean);
        intent.putExtra("following", following);
        intent.putExtra("blacking", blacking);
        intent.putExtra("auth", auth);
        // Only a UserHomeNewActivity caller sets this to true; isFromUserHome exposes it later.
        intent.putExtra("fromUserHome", context instanceof UserHomeNewActivity);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_room;
    }

    /**
     * 聊天页面要用到 config (输入提示), 没有时先获取
     */
    @Override
    protected void main() {
        // getConfig may answer with null; the chat is built only on a non-null config.
        CommonAppConfig.getInstance().getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
                if (bean != null) {
                    // Until initChat runs, mChatRoomViewHolder and mUserBean are null; the back,
                    // result and destroy handlers check for that.
                    initChat();
                } else {
                    finish();
                }
            }
        });
    }

    private void initChat() {
        Intent intent = getIntent();
        mUserBean = (UserBean) intent.getSerializableExtra("userBean");
        mFromUserHome = intent.getBooleanExtra("fromUserHome", false);
        // Missing extras fall back to false, and a missing greeting to null.
        mChatRoomViewHolder = new ChatRoomViewHolder(mContext, findViewById(R.id.container), mUserBean,
                intent.getBooleanExtra("following", false), intent.getBooleanExtra("blacking", false),
                intent.getBooleanExtra("auth", false), intent.getStringExtra("dashanContent"),
                intent.getBooleanExtra("isCustomService", false));
        mChatRoomViewHolder.setActionListener(this);
        mChatRoomViewHolder.addToParent();
        mChatRoomViewHolder.subscribeActivityLifeCycle();
        mChatRoomViewHolder.loadData();
        // Relies on the userBean extra; its id selects the conversation whose messages are marked
        // as read.
        ImMessageUtil.getInstance().markAllMessagesAsRead(mUserBean.getId());
        final View root = findViewById(R.id.container);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int height = root.getRootView().getHeight();
                // The keyboard counts as shown when the hidden part below the visible frame
                // exceeds a quarter of the root height. For example, with a root of 2000 px, a
                // visible bottom of 1200 hides 800 > 500, so it is shown, while a bottom of 1900
                // hides only 100.
                mSoftInputShowed = height - rect.bottom > height / 4;
            }
        });
    }

    @Override
    public boolean isSoftInputShowed() {
        // False until the first layout pass after initChat.
        return mSoftInputShowed;
    }

    public boolean isFromUserHome() {
        return mFromUserHome;
    }

    public void superBackPressed() {
        // Skips the holder and performs the default back action; onCloseClick uses it, and
        // onBackPressed uses it before the holder exists.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mChatRoomViewHolder != null) {
            // Once the chat exists, back is handed entirely to the holder's back().
            mChatRoomViewHolder.back();
        } else {
            superBackPressed();
        }
    }

    /**
     * 收到礼物消息
     */
    public void showGift(JSONObject gift) {
        // Appends the gift's giftname to a fixed prefix string.
        ToastUtil.show(WordUtil.getString(R.string.im_gift_received) + gift.getString("giftname"));
    }

    @Override
    public void onCloseClick() {
        superBackPressed();
    }

    @Override
    public void onCameraClick() {
        // No output Uri is given, so the camera returns only a small bitmap in the data extra.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onChooseImageClick() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
    }

    @Override
    public void onLocationClick() {
    }

    @Override
    public void onGiftClick() {
        ChatGiftDialogFragment fragment = new ChatGiftDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("touid", mUserBean.getId());
        fragment.setArguments(bundle);
        // The partner's id is passed to the gift dialog as touid.
        fragment.show(getSupportFragmentManager(), "ChatGiftDialogFragment");
    }

    @Override
    public void onVideoChatClick() {
        // Type 1 is video and type 2 is voice, as passed to chatAudToAncStart.
        chatStart(1);
    }

    @Override
    public void onVoiceChatClick() {
        chatStart(2);
    }

    private void chatStart(int type) {
        // Created on the first call and reused afterwards; onDestroy cancels it.
        if (mCheckChatPresenter == null) {
            mCheckChatPresenter = new CheckChatPresenter(mContext);
        }
        // A round trip through JSON copies the fields the two classes share from the UserBean into
        // a ChatLiveBean.
        mCheckChatPresenter.chatAudToAncStart(mUserBean.getId(), type,
                JSON.parseObject(JSON.toJSONString(mUserBean), ChatLiveBean.class));
    }

    /**
     * 拍照返回缩略图, 相册返回 Uri, 都存成文件后发送
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result without data, or a result that arrives before initChat is
        // ignored.
        if (resultCode != RESULT_OK || data == null || mChatRoomViewHolder == null) {
            return;
        }
        File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Any request code other than REQUEST_CAMERA is treated as an album pick.
            if (requestCode == REQUEST_CAMERA) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure ends here as an exception, including missing extras, a missing bitmap,
            // or a Uri that cannot be opened, and nothing is sent.
            ToastUtil.show(R.string.im_msg_send_failed);
            return;
        }
        // Reached only after the try block has fully written and closed the file.
        mChatRoomViewHolder.sendImage(file.getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        // Both may be null if initChat never ran or no call was started; they are released before
        // super.onDestroy.
        if (mChatRoomViewHolder != null) {
            mChatRoomViewHolder.release();
        }
        if (mCheckChatPresenter != null) {
            mCheckChatPresenter.cancel();
        }
        super.onDestroy();
    }
}
