/*
 * Thin wrappers around Glide and ImageView that do nothing for a null view or an empty URL, and
 * fall back to the application context when none is given.
 */
package app.util;

import ui.DisplayUtils;

import android.content.Context;
import android.widget.ImageView;

import cn.galvevan.videomaker.BaseApplication;

public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (context == null) {
            context = BaseApplication.appContext;
        }

        if (imageView == null || StringUtils.isStringEmpty(url)) {
            return;
        }

        com.bumptech.glide.Glide.with(context)
                .load(url)
                .into(imageView);
    }

    public static void loadRoundedImage(Context context, ImageView imageView, String url, int unit) {
        if (context == null) {
            context = BaseApplication.appContext;
        }
        if (imageView == null || StringUtils.isStringEmpty(url)) {
            return;
        }

        // A non-positive unit means 10 dp. The center crop runs before the corner rounding, so the
        // corners are cut on the already cropped image.
        int roundingUnit = unit <= 0 ? 10 : unit;

        com.bumptech.glide.Glide.with(context)
                .load(url)
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(
                        new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(DisplayUtils.dpToPx(roundingUnit)))
                ))
                .into(imageView);
    }

    public static void setImageResourceSafe(ImageView imageView, int resId) {
        // Resource id 0 is skipped rather than passed to setImageResource.
        if (imageView == null || resId == 0) {
            return;
        }
        imageView.setImageResource(resId);
    }
}
