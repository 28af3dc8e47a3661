/*
 * Binds menu rows (thumbnail and name) and shows a switch only on the row whose id is ID_DISTURB.
 * The switch state is read from the current user's isdisturb flag. Row taps and switch changes
 * made by the user go to the ActionListener given at construction.
 */
package com.pelbelia.main.adapter;

import android.view.View;
import android.widget.Switch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.bean.UserItemBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;

/**
 * 我的页面菜单, 勿扰模式一项带开关
 */
public class MainMeAdapter extends BaseQuickAdapter<UserItemBean, BaseViewHolder> {

    /**
     * Item id of the do-not-disturb row; only that row's switch is visible.
     */
    public static final int ID_DISTURB = 16;
    private ActionListener mActionListener;

    public MainMeAdapter(ActionListener actionListener) {
        super(R.layout.item_main_me);
        mActionListener = actionListener;
        // Needs a non-null listener; the row's bean is looked up by the clicked position.
        setOnItemClickListener((adapter, view, position) -> mActionListener.onItemClick(getData().get(position)));
    }

    @Override
    protected void convert(BaseViewHolder helper, UserItemBean item) {
        ImgLoader.display(mContext, item.getThumb(), helper.getView(R.id.thumb));
        helper.setText(R.id.name, item.getName());
        Switch radioBtn = helper.getView(R.id.radio_btn);
        UserBean userBean = CommonAppConfig.getInstance().getUserBean();
        // Cleared first so setChecked on a recycled row cannot fire the listener of the row it was
        // bound to before.
        radioBtn.setOnCheckedChangeListener(null);
        radioBtn.setVisibility(item.getId() == ID_DISTURB ? View.VISIBLE : View.GONE);
        // With no user bean the switch is unchecked, and only an isdisturb of exactly 1 counts as
        // on.
        radioBtn.setChecked(userBean != null && userBean.getIsdisturb() == 1);
        radioBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked also reaches this listener, so isPressed keeps only changes made by
            // touch.
            if (buttonView.isPressed()) {
                mActionListener.onRadioBtnChanged(item);
            }
        });
    }

    public interface ActionListener {
        void onItemClick(UserItemBean bean);

        void onRadioBtnChanged(UserItemBean bean);
    }
}
