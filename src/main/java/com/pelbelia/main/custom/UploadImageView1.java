/*
 * Builds an image upload slot: a background colour, a centred add icon, a full-size center-cropped
 * image drawn over it, and a delete button in the top-right corner. The constructor reads the
 * UploadImageView attributes into fields, then init builds the three children in that order so the
 * image covers the icon. showImageData uses a local file first, then a remote URL, and otherwise
 * clears the image; it also keeps mHasImage and the delete button's visibility in step. One click
 * listener, shared by the view and the delete button, sends add, click or delete to the
 * ActionListener.
 */
package com.pelbelia.main.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.main.R;

import java.io.File;

public class UploadImageView1 extends FrameLayout {

    private ImageView mImageView;
    private View mBtnDel;
    private Context mContext;
    private ActionListener mActionListener;
    private int mImageRes;
    private int mAddIconRes;
    private int mDelIconRes;
    private int mBgColor;
    private int mAddSize;
    private int mDelSize;
    private int mTop;
    /**
     * Set only by showImageData; it decides whether a tap on the view is reported as an add or as
     * a click.
     */
    private boolean mHasImage;
    /**
     * Screen density, read once in the constructor and used by dp2px.
     */
    private float mScale;

    public UploadImageView1(@NonNull Context context) {
        this(context, null);
    }

    public UploadImageView1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadImageView1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        mScale = dm.density;
        // Any attribute left out falls back to 0, which means no drawable, a transparent
        // background and zero-sized icons.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UploadImageView);
        mImageRes = ta.getResourceId(R.styleable.UploadImageView_uiv_src, 0);
        mAddIconRes = ta.getResourceId(R.styleable.UploadImageView_uiv_add_icon, 0);
        mDelIconRes = ta.getResourceId(R.styleable.UploadImageView_uiv_del_icon, 0);
        mBgColor = ta.getColor(R.styleable.UploadImageView_uiv_bg_color, 0);
        // getDimension returns pixels as a float, and the cast truncates it, so 40.7 becomes 40.
        mAddSize = (int) ta.getDimension(R.styleable.UploadImageView_uiv_add_size, 0);
        mDelSize = (int) ta.getDimension(R.styleable.UploadImageView_uiv_del_size, 0);
        mTop = (int) ta.getDimension(R.styleable.UploadImageView_uiv_text_top, 0);
        // Recycled only after every value has been copied out, because a recycled TypedArray must
        // not be read.
        ta.recycle();
        // Runs last because init reads the attribute fields set above.
        init();

    }

    private void init() {
        setBackgroundColor(mBgColor);

        //加号
        ImageView iconAdd = new ImageView(mContext);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(mAddSize, mAddSize);
        params1.gravity = Gravity.CENTER;
        iconAdd.setLayoutParams(params1);
        iconAdd.setImageResource(mAddIconRes);
        // Added first, so it sits at the bottom of the stack and shows only when the image above
        // it has no drawable.
        addView(iconAdd);

        //图片
        mImageView = new ImageView(mContext);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params2);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setImageResource(mImageRes);
        // Fills the whole frame above the add icon, so any drawable here hides the icon.
        addView(mImageView);

        //删除按钮
        mBtnDel=new ImageView(mContext);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(mDelSize, mDelSize);
        // Only horizontal gravity is given, so vertically the button stays at the top, which
        // places it in the top-right corner.
        params3.gravity = Gravity.RIGHT;
        // Padding is taken from inside the mDelSize square, which shrinks the icon. At density 3,
        // 5dp gives 15.5, which truncates to 15px.
        int p = dp2px(5);
        mBtnDel.setPadding(p, p, p, p);
        mBtnDel.setLayoutParams(params3);
        ((ImageView) mBtnDel).setImageResource(mDelIconRes);
        // INVISIBLE keeps the button's layout slot. showImageData makes it visible once an image
        // is shown.
        mBtnDel.setVisibility(INVISIBLE);
        addView(mBtnDel);
        // A single instance serves both the frame and the delete button, and it tells them apart
        // by comparing the view that was clicked.
        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, every tap is ignored.
                if (mActionListener != null) {
                    if (v == UploadImageView1.this) {
                        if (!mHasImage) {
                            mActionListener.onAddClick(UploadImageView1.this);
                        } else {
                            mActionListener.onClick(UploadImageView1.this);
                        }
                    } else if (v == mBtnDel) {
                        mActionListener.onDelClick(UploadImageView1.this);
                    }
                }
            }
        };
        setOnClickListener(onClickListener);
        mBtnDel.setOnClickListener(onClickListener);

    }

    private int dp2px(int dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel: density 2.75 times 5 is 13.75,
        // plus 0.5 is 14.25, which gives 14.
        return (int) (mScale * dpVal + 0.5f);
    }

    public void hideDelBtn() {
        if (mBtnDel != null) {
            if (mBtnDel.getVisibility() == VISIBLE) {
                mBtnDel.setVisibility(INVISIBLE);
            }
        }
    }


    /**
     * 显示图片
     */
    public void showImageData(UploadBean uploadBean) {
        // A local file takes precedence, and the remote URL is read only when there is no file.
        File originFile = uploadBean.getOriginFile();
        if (originFile != null) {
            if (mImageView != null) {
                ImgLoader.display(mContext, originFile, mImageView);
                mHasImage = true;
            }
            if (mBtnDel != null) {
                if (mBtnDel.getVisibility() != VISIBLE) {
                    mBtnDel.setVisibility(VISIBLE);
                }
            }
        } else {
            String remoteAccessUrl = uploadBean.getRemoteAccessUrl();
            // A null or empty URL falls through to the clearing branch.
            if (!TextUtils.isEmpty(remoteAccessUrl)) {
                if (mImageView != null) {
                    ImgLoader.display(mContext, remoteAccessUrl, mImageView);
                    mHasImage = true;
                }
                if (mBtnDel != null) {
                    if (mBtnDel.getVisibility() != VISIBLE) {
                        mBtnDel.setVisibility(VISIBLE);
                    }
                }
            } else {
                if (mImageView != null) {
                    // Clearing the drawable shows the add icon again, and resetting mHasImage
                    // makes the next tap report onAddClick.
                    mImageView.setImageDrawable(null);
                    mHasImage = false;
                }
                if (mBtnDel != null) {
                    if (mBtnDel.getVisibility() == VISIBLE) {
                        mBtnDel.setVisibility(INVISIBLE);
                    }
                }
            }
        }
    }


    public boolean isHasImage() {
        return mHasImage;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onClick(UploadImageView1 uploadImageView);

        void onAddClick(UploadImageView1 uploadImageView);

        void onDelClick(UploadImageView1 uploadImageView);

    }

}
