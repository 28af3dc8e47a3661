/*
 * Shows a full-width bottom dialog for one conversation, passed as the "imUserBean" parcelable
 * argument, with its avatar and nickname. The pin button's label follows isTop. Tapping the
 * avatar, pin or delete passes the bean to the ActionListener and then closes the dialog, while
 * cancel only closes it. The listener must be set before any of those three are tapped, because
 * onClick calls it without a null check.
 */
package com.pelbelia.main.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.im.bean.ImUserBean;
import com.pelbelia.main.R;

public class MainMessageLongClickDialogFragment extends AbsDialogFragment implements View.OnClickListener {


    private ImUserBean imUserBean;
    private ActionListener mActionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_message_bottom;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // The bean must be present under this key, because isTop is called on it right after.
        imUserBean = bundle.getParcelable("imUserBean");
        RoundedImageView avatar = (RoundedImageView) findViewById(R.id.avatar);
        TextView name = (TextView) findViewById(R.id.name);
        TextView top = (TextView) findViewById(R.id.top);
        // The label reads as unpin when the conversation is already pinned, and as pin otherwise.
        if (imUserBean.isTop()){
            top.setText("取消置顶");
        }else {
            top.setText("置顶");
        }
        ImgLoader.display(mContext, imUserBean.getAvatar(), avatar);
        name.setText(imUserBean.getUserNiceName());

        avatar.setOnClickListener(this);
        // Looked up again by id. It is the same view as top above.
        findViewById(R.id.top).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The listener is called before dismiss, so it receives the bean while the dialog is still
        // showing.
        if (id == R.id.top) {
            mActionListener.onTopClick(imUserBean);
            dismiss();
        } else if (id == R.id.delete) {
            mActionListener.onDeleteClick(imUserBean);
            dismiss();
        } else if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.avatar) {
            mActionListener.onAvatarClick(imUserBean);
            dismiss();
        }
    }


    @Override
    protected boolean canCancel() {
        return true;
    }

    public interface ActionListener {
        void onTopClick(ImUserBean imUserBean);

        void onDeleteClick(ImUserBean imUserBean);

        void onAvatarClick(ImUserBean imUserBean);

    }
}
