package com.pelbelia.main.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.common.utils.DensityUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.UserHomeLabelBean;

public class UserHomeLabelAdapter extends BaseQuickAdapter<UserHomeLabelBean, BaseViewHolder> {

    public UserHomeLabelAdapter() {
        super(R.layout.item_user_label);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserHomeLabelBean item) {
        RelativeLayout layout = helper.getView(R.id.root);
        String name = item.getName();

        helper.setText(R.id.content, name);
        // getColour must be a string Color.parseColor accepts, such as "#RRGGBB", or parsing
        // throws IllegalArgumentException.
        int color = Color.parseColor(item.getColour());
        // The background uses the same colour at alpha 128. Example: "#FF0000" gives text
        // 0xFFFF0000 and background 0x80FF0000.
        int bgColor = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));

        helper.setTextColor(R.id.content, color);
        // A filled 12dp rounded rectangle with no stroke.
        layout.setBackground(getRoundRectDrawable(DensityUtils.dp2px(layout.getContext(), 12.0F), bgColor, true, 0));
    }

    /**
     * All corners share one radius, given as an x and y pair per corner. When filled, it is solid
     * colour with no stroke. Otherwise it is transparent with a strokeWidth-wide outline in the
     * colour.
     */
    public static GradientDrawable getRoundRectDrawable(int radius, int color, boolean isFill, int strokeWidth) {
        float[] radiusValues = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置圆角的半径，radiusValues 的长度必须为8个值
        gradientDrawable.setCornerRadii(radiusValues);
        //填充的颜色
        gradientDrawable.setColor(isFill ? color : Color.TRANSPARENT);
        //线的宽度和颜色
        gradientDrawable.setStroke(isFill ? 0 : strokeWidth, color);

        return gradientDrawable;
    }

}
