/*
 * Gives the picture picker an ImageEngine whose four loaders all go through Glide. Plain and grid
 * images load as drawables and folder covers as bitmaps. The preview loader decodes a bitmap into
 * its own target, so it can report loading state and pick between the normal and the long-image
 * view.
 */
package config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picture picker's image engine: every picture of the picker is loaded with Glide.
 */
public class PickerConfig {

    /**
     * A new stateless engine is built on each call, so any two instances behave the same.
     */
    public static ImageEngine createEngine() {
        return new ImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).into(imageView);
            }

            @Override
            public void loadImage(Context context, String url, final ImageView imageView,
                                  final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
                // A custom target receives the decoded Bitmap because it may go to the long-image
                // view, which takes an ImageSource rather than a drawable.
                Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure only the spinner is hidden; neither view gets an image.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        // The preview shows the long view only for a long picture, the normal one else.
                        if (longImageView.getVisibility() == View.VISIBLE) {
                            longImageView.setImage(ImageSource.bitmap(resource));
                        } else {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
            }

            @Override
            public void loadFolderImage(Context context, String url, ImageView imageView) {
                // Folder covers are decoded at 180x180 pixels and center-cropped to fill the
                // square thumbnail.
                Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
            }

            @Override
            public void loadGridImage(Context context, String url, ImageView imageView) {
                // Grid cells use 200x200 pixels, also center-cropped.
                Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
            }
        };
    }
}
