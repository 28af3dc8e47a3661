/*
 * Base for screen pieces that own an inflated layout but are not fragments. The constructor calls
 * processArguments, getLayoutId and init before subclass field initializers run, so a subclass
 * field assigned in processArguments must not also have an initializer, which would run afterwards
 * and overwrite it. Lifecycle forwarding works only when the context is a LifecycleOwner, and it
 * stops by itself on destroy.
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A piece of screen built from getLayoutId(): the constructor hands its extra arguments to
 * processArguments, inflates the layout for parentView and calls init(). addToParent() puts it
 * into parentView; subscribeActivityLifeCycle() forwards the host's resume/pause/destroy.
 */
public abstract class AbsViewHolder implements LifecycleEventObserver {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;

    public AbsViewHolder(Context context, ViewGroup parentView, Object... args) {
        mContext = context;
        mParentView = parentView;
        processArguments(args);
        // Inflating with attachToRoot false applies parentView's layout params without adding the
        // view; addToParent does the adding later.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        init();
    }

    protected void processArguments(Object... args) {
    }

    protected abstract int getLayoutId();

    public abstract void init();

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so if the caller's expected type does not match the view's class,
        // a ClassCastException appears at the call site.
        return (T) mContentView.findViewById(id);
    }

    public View getContentView() {
        return mContentView;
    }

    public void addToParent() {
        // The getParent check makes repeated calls do nothing; with no parentView the content
        // stays detached.
        if (mParentView != null && mContentView.getParent() == null) {
            mParentView.addView(mContentView);
        }
    }

    public void removeFromParent() {
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
    }

    /**
     * Leaves room for the status bar above the content.
     */
    public void setStatusHeight() {
        int id = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform status bar dimension by name; if it is absent, id is 0 and nothing
        // is added. Each call adds the height again on top of the current padding.
        int height = id > 0 ? mContext.getResources().getDimensionPixelSize(id) : 0;
        mContentView.setPadding(mContentView.getPaddingLeft(), mContentView.getPaddingTop() + height,
                mContentView.getPaddingRight(), mContentView.getPaddingBottom());
    }

    public void subscribeActivityLifeCycle() {
        // Contexts that are not LifecycleOwners get no resume, pause or destroy callbacks.
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            onResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Removing the observer drops the lifecycle's reference to this holder before
            // onDestroy runs.
            source.getLifecycle().removeObserver(this);
            onDestroy();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Not driven by lifecycle events; owners call it themselves.
     */
    public void release() {
    }

    public void onDestroy() {
    }
}
