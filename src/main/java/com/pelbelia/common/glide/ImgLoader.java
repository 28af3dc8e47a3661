/*
 * Every helper gets its RequestManager through with() and loads a URL, resource id or file.
 * display puts it straight into an ImageView, displayAvatar crops it to the centre first, and
 * displayDrawable hands the drawable to a callback instead of a view. setNullDrawable cancels and
 * empties a view, binding Glide to the view itself rather than to a context.
 */
package com.pelbelia.common.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Image loading through Glide.
 */
public class ImgLoader {

    /**
     * Glide of the context; a screen that is already closed hands over to the application's, so an answer that comes
     * in late doesn't crash the app.
     */
    private static RequestManager with(Context context) {
        // Only an Activity is checked; any other context goes to Glide.with unchanged.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            context = context.getApplicationContext();
        }
        return Glide.with(context);
    }

    public static void display(Context context, String url, ImageView imageView) {
        with(context).load(url).into(imageView);
    }

    public static void display(Context context, int resId, ImageView imageView) {
        with(context).load(resId).into(imageView);
    }

    public static void display(Context context, File file, ImageView imageView) {
        with(context).load(file).into(imageView);
    }

    public static void displayAvatar(Context context, String url, ImageView imageView) {
        // centerCrop fills the view and cuts off the overflow while keeping the aspect ratio.
        with(context).load(url).centerCrop().into(imageView);
    }

    public static void displayDrawable(Context context, String url, final DrawableCallback callback) {
        with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // A null callback still runs the load, and its result is then dropped.
                if (callback != null) {
                    callback.onLoadSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Stops any load into the view and leaves it empty.
     */
    public static void setNullDrawable(ImageView imageView) {
        // Clearing first stops a pending request from setting an image after the view was emptied.
        Glide.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);
    }

    public interface DrawableCallback {
        void onLoadSuccess(Drawable drawable);

        void onLoadFailed();
    }
}
