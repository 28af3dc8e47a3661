/*
 * Shows one photo full screen in a zoomable view: the URL loads into the ZoomView, a confirmed
 * single tap finishes the host activity, and an optional "more" button passes clicks to a
 * listener. The constructor's URL and flag travel through the super call into processArguments,
 * and the listener set through setActionLister is cleared in onDestroy.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.ZoomView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.main.R;

public class PhotoDetailViewHolder extends AbsViewHolder implements View.OnClickListener{
    private ZoomView mImg;
    private String mPhotoUrl;
    private ActionLister mActionLister;
    private boolean mShowMore;

    public PhotoDetailViewHolder(Context context, ViewGroup parentView, String photoUrl, boolean showMore) {
        super(context, parentView, photoUrl, showMore);
    }

    @Override
    protected void processArguments(Object... args) {
        // Index 0 must be the URL and index 1 the flag, in the order the constructor passes them
        // to super; any other order fails these casts.
        mPhotoUrl = (String) args[0];
        mShowMore = (boolean) args[1];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_photo_detail;
    }

    @Override
    public void init() {
        setStatusHeight();
        mImg = findViewById(R.id.img);
        View more = findViewById(R.id.btn_more);
        if(mShowMore){
            more.setOnClickListener(this);
        }else{
            // INVISIBLE, not GONE, so the hidden button still takes up its space in the layout.
            more.setVisibility(View.INVISIBLE);
        }
        ZoomView.SingleTapConfirmedListener singleTapConfirmedListener=new ZoomView.SingleTapConfirmedListener() {
            @Override
            public void onSingleTapConfirmed() {
                ((AbsActivity)mContext).finish();
            }
        };
        ImgLoader.display(mContext, mPhotoUrl, mImg);
        mImg.setOnSingleTapConfirmedListener(singleTapConfirmedListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_more) {
           // A click with no listener set, or after onDestroy cleared it, does nothing.
           if(mActionLister != null){
               mActionLister.onMoreClick();
           }
        }
    }

    public void setActionLister(ActionLister actionLister) {
        this.mActionLister = actionLister;
    }

    @Override
    public void onDestroy() {
        mActionLister = null;
        super.onDestroy();
    }

    public interface ActionLister{
        void onMoreClick();
    }
}
