/*
 * Shows a full-width dialog holding a ViewPager of four empty FrameLayout pages, one
 * InviteShareViewHolder per page. A holder is created lazily the first time its page is selected
 * (page 0 at startup) and receives the page index, the host activity and the "inviteUrl" argument.
 * Every selection calls the page's loadData again. The holder's share-link, save-image and root
 * callbacks all close the dialog, and onDestroy releases each holder that was created.
 */
package com.pelbelia.main.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.main.R;
import com.pelbelia.main.views.InviteShareViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InviteShareDialogFragment extends AbsDialogFragment implements InviteShareViewHolder.ActionListener {



    /**
     * One container per page. A holder puts its own view into the container through addToParent.
     */
    protected List<FrameLayout> mViewList= new ArrayList<>();
    /**
     * Indexed by page position. Each slot stays null until that page is first loaded.
     */
    protected InviteShareViewHolder[] mViewHolders;
    private AbsActivity mActivity;
    private ViewPager viewPager;
    private String inviteUrl;
    private ActionListener mActionListener;
    private InviteShareViewHolder inviteShareHolder;
    /**
     * Position of the page most recently passed to loadPageData.
     */
    private int mPosition;

    public InviteShareDialogFragment(AbsActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Used when the system recreates the dialog. The holders then get the activity it is
     * attached to.
     */
    public InviteShareDialogFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_share_dialog;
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
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        inviteUrl = bundle.getString("inviteUrl");
        // After a recreation through the no-argument constructor, the host activity is used
        // instead, and it must be an AbsActivity for the cast to succeed.
        if (mActivity == null) {
            mActivity = (AbsActivity) getActivity();
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The page count of 4 must match the length of mViewHolders, because loadPageData indexes
        // that array by page position.
        for (int i = 0; i < 4; i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mViewList.add(frameLayout);
        }
        mViewHolders = new InviteShareViewHolder[4];
        // A limit of 3 around any page covers all four pages, so the ViewPager keeps every page's
        // view alive once it exists.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new ViewPagerAdapter(mViewList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection goes through loadPageData, which builds the holder on the first
                // visit and reloads its data on every visit.
                loadPageData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected does not fire for the page shown at startup, so page 0 is loaded here
        // explicitly.
        loadPageData(0);
    }

    private void loadPageData(int position) {
        mPosition = position;

        if (mViewHolders == null) {

            return;
        }
        // position must be below 4, the array length.
        InviteShareViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (mViewList == null || position >= mViewList.size()) {

                return;
            }
            FrameLayout container = mViewList.get(position);
            if (container == null) {

                return;
            }
            // The page position is passed to the holder as its page index. inviteShareHolder is
            // overwritten each time, so it refers to the most recently created holder.
            if (position == 0) {
                vh = new InviteShareViewHolder(mContext, container,0,mActivity,inviteUrl);
                inviteShareHolder=vh;

            } else if (position == 1) {
                vh = new InviteShareViewHolder(mContext, container,1,mActivity,inviteUrl);
                inviteShareHolder=vh;

            } else if (position == 2) {
                vh = new InviteShareViewHolder(mContext, container,2,mActivity,inviteUrl);
                inviteShareHolder=vh;

            } else if (position == 3) {
                vh = new InviteShareViewHolder(mContext, container,3,mActivity,inviteUrl);
                inviteShareHolder=vh;

            } else if (position == 4) {
                vh = new InviteShareViewHolder(mContext, container,4,mActivity,inviteUrl);
                inviteShareHolder=vh;

            }
            if (vh == null) {

                return;
            }
            // Cached so that later selections reuse this holder instead of building a new one.
            mViewHolders[position] = vh;
            vh.setActionListener(this);
            // Attaching the view and subscribing to the activity lifecycle happen only once, when
            // the holder is created.
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
        }

        if (vh != null) {

            // Runs on every visit, including returns to a page whose holder is already cached.
            vh.loadData();
        }
    }


    @Override
    public void onDestroy() {
        // Releases every holder built so far before the fragment is torn down.
        for (int i = 0; mViewHolders != null && i < mViewHolders.length; i++) {
            if (mViewHolders[i] != null) {
                mViewHolders[i].release();
            }
        }
        super.onDestroy();

    }


    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Whether the link is shared, the image is saved or the root is tapped, the holder's callback
     * simply closes the dialog.
     */
    @Override
    public void onShareLinkClick() {
        dismiss();
    }

    @Override
    public void onSaveImageClick() {
        dismiss();
}

    @Override
    public void onRootClick() {
       dismiss();
    }

    @Override
    protected boolean canCancel() {
        return true;
    }



    public interface ActionListener {
        void onShareLinkClick();
        void onSaveImageClick();
    }
}
