/*
 * Shows a bottom sheet that slides up and displays the signed-in user's anchor score, answer rate,
 * a hide-call-count toggle icon and an editable video price filled from the stored user. Confirm
 * sends the trimmed price as a ChatPriceBean with from code 6 to the ActionListener, or shows a
 * toast when the price is empty. The toggle sends the flipped setting to the server. Only a
 * response with code 0 flips the local UserBean, saves it back to CommonAppConfig and swaps the
 * icon. The class also relays MainPriceDialogFragment selections to its own listener, and
 * videoPriceClick opens that picker.
 */
package com.pelbelia.main.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ChatPriceBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.dialog.MainPriceDialogFragment;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.List;

public class SetPriceDialogFragment extends AbsDialogFragment implements View.OnClickListener, MainPriceDialogFragment.ActionListener {


    private ActionListener mActionListener;
    private List<ChatPriceBean> list1;
    private List<ChatPriceBean> list;

    private String videoPrice;
    private TextView source;
    private ImageView hideCallCount;
    private EditText editPrice;
    private UserBean userBean;
    private TextView callCount;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_price_set;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        // The animation is set on the window before its attributes are applied.
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        // A signed-in user is assumed, because the bean is read immediately below without a null
        // check.
        userBean = CommonAppConfig.getInstance().getUserBean();
        source= (TextView) findViewById(R.id.source);
        // Appending "" turns the numeric value into text, because setText with an int would be
        // read as a string resource id.
        source.setText(userBean.getAnchorScore()+"");

        callCount=(TextView) findViewById(R.id.call_count);
        callCount.setText(userBean.getAnswerRate()+"");
        hideCallCount=(ImageView) findViewById(R.id.hide_call_count);
        // A hide value of 0 shows the no-disturb icon, and any other value shows the had-disturb
        // icon.
        hideCallCount.setImageResource(userBean.getHideCallCount()==0?R.mipmap.icon_no_disturb: R.mipmap.icon_had_disturb);

        editPrice=(EditText) findViewById(R.id.edit_price);
        hideCallCount.setOnClickListener(this);
        // The price is prefilled from the user bean stored in config, read again here.
        editPrice.setText(CommonAppConfig.getInstance().getUserBean().getVideoPrice()+"");
    }


    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.btn_sure) {
            // Trimming turns input made only of spaces into an empty string, which takes the toast
            // branch.
            String price = editPrice.getText().toString().trim();
            if (!TextUtils.isEmpty(price)) {
                ChatPriceBean chatPriceBean=new ChatPriceBean();
                chatPriceBean.setCoin(price);
                // Uses from code 6, the same value videoPriceClick gives the picker, so both paths
                // reach the listener the same way. The listener must be set.
                mActionListener.onPriceSelected(6, chatPriceBean);
                dismiss();
            }else {
                ToastUtil.show("收费价格不能为空");
            }



        }else if (id == R.id.hide_call_count) {
            // Sends the opposite of the current value: 0 becomes 1, and anything else becomes 0.
            MainHttpUtil.setHideCallCount(userBean.getHideCallCount()==0?1:0, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code==0){
                        // Flips the local bean with the same rule used for the request, then saves
                        // it so the next read from config sees the change.
                        userBean.setHideCallCount(userBean.getHideCallCount()==0?1:0);
                        CommonAppConfig.getInstance().setUserBean(userBean);
                        hideCallCount.setImageResource(userBean.getHideCallCount()==0?R.mipmap.icon_no_disturb: R.mipmap.icon_had_disturb);
                    }

                }
            });
            // The dialog closes as soon as the request is sent, without waiting for the response.
            dismiss();


        }
    }

    @Override
    public void onPriceSelected(int from, ChatPriceBean chatPriceBean) {
        // Passes picker selections on unchanged, keeping the picker's from code.
        mActionListener.onPriceSelected(from, chatPriceBean);

    }

    private void videoPriceClick() {

        MainPriceDialogFragment fragment = new MainPriceDialogFragment();
        CommonAppConfig commonAppConfig = CommonAppConfig.getInstance();
        UserBean userBean =CommonAppConfig.getInstance().getUserBean();
        fragment.setPriceList(commonAppConfig.getVideoPriceList());
        // When the user has no video price, the first entry of list becomes the current price.
        if (TextUtils.isEmpty(userBean.getVideoPrice())) {
            fragment.setNowPrice(list.get(0).getCoin());
        } else {
            fragment.setNowPrice(userBean.getVideoPrice());
        }

        fragment.setActionListener(this);
        fragment.setFrom(6);
        // mContext must be an AbsActivity so the picker can use its support fragment manager.
        fragment.show(((AbsActivity) mContext).getSupportFragmentManager(), "MainPriceDialogFragment");
    }



    @Override
    protected boolean canCancel() {
        return true;
    }


    public interface ActionListener {
        void onPriceSelected(int from, ChatPriceBean chatPriceBean);

    }
}
