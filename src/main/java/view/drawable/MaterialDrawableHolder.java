/*
 * Wraps a Drawable and routes size, paint, recycling and animation calls to the concrete type
 * through instanceof checks. The handled types are BitmapDrawable, GifDrawable, TextDrawable,
 * GifFrameDrawable, FrameSequenceDrawable and ColorDrawable. Unhandled types get plain Drawable
 * behaviour, or null, false or no action. Display size differs from source size only for
 * TextDrawable, which reports a scaled size. The last group of methods forwards to the differently
 * named ones, so both names behave the same.
 */
package view.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.rastermill.FrameSequenceDrawable;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.TextDrawable;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 用该类对真实的Drawable进行引用封装
 *
 * @param <T> 继承自Drawable
 */
public class MaterialDrawableHolder<T extends Drawable> {

    /**
     * Public and reassignable. The size getters use it without a null check, so on an empty holder
     * they throw NullPointerException.
     */
    public T drawable = null;


    public MaterialDrawableHolder(@NonNull T t) {
        drawable = t;
    }


    public void drawTo(Canvas canvas) {
        // A null or recycled drawable is not drawn, only logged.
        if (drawable != null && !isRecycled()) {
            drawable.draw(canvas);
        } else {
            Log.i("MaterialDrawable", "draw isRecycled " + "this" + this);
        }
    }


    public Bitmap getBitmap2() {
        // Only BitmapDrawable exposes a bitmap; every other type gives null.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    public Drawable.Callback getCallback() {
        if (drawable != null) {
            return drawable.getCallback();
        }
        return null;
    }

    /**
     * 获取渲染高度
     * 如果是TextDrawable特殊处理
     */
    public int getDisplayHeight() {
        // The scaled float is truncated by the cast, so 12.9 becomes 12.
        if (drawable instanceof TextDrawable) {
            return (int) ((TextDrawable) drawable).getScaledHeight();
        }
        return drawable.getIntrinsicHeight();
    }

    public int getDisplayWidth() {
        if (drawable instanceof TextDrawable) {
            return (int) ((TextDrawable) drawable).getScaledWidth();
        }
        return drawable.getIntrinsicWidth();
    }


    /**
     * The first matching type wins; ColorDrawable and unknown types yield null.
     */
    public Paint getPaint2() {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getPaint();
        }
        if (drawable instanceof GifDrawable) {
            return ((GifDrawable) drawable).getPaint();
        }
        if (drawable instanceof TextDrawable) {
            return ((TextDrawable) drawable).getFillPaint();
        }
        if (drawable instanceof GifFrameDrawable) {
            return ((GifFrameDrawable) drawable).getPaint();
        }
        if (drawable instanceof FrameSequenceDrawable) {
            return ((FrameSequenceDrawable) drawable).getPaint();
        }
        return null;
    }

    public int getSourceHeight() {
        // TextDrawable reports its unscaled size here, unlike getDisplayHeight.
        if (drawable instanceof TextDrawable) {
            return (int) ((TextDrawable) drawable).getHeight();
        }
        return drawable.getIntrinsicHeight();
    }

    public int getSourceWidth() {
        if (drawable instanceof TextDrawable) {
            return (int) ((TextDrawable) drawable).getWidth();
        }
        return drawable.getIntrinsicWidth();
    }


    public boolean isRecycled() {
        if (drawable == null) {
            return true;
        }
        // A BitmapDrawable with no bitmap counts as recycled; TextDrawable and ColorDrawable never
        // do.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null) {
                return true;
            }
            return bitmap.isRecycled();
        }
        if (drawable instanceof GifDrawable) {
            return ((GifDrawable) drawable).isRecycled();
        }
        if (drawable instanceof TextDrawable) {
            return false;
        }
        if (drawable instanceof GifFrameDrawable) {
            return ((GifFrameDrawable) drawable).isRecycled();
        }
        if (drawable instanceof ColorDrawable) {
            return false;
        }

        //FrameSequenceDrawable 并没有提供isRecycled() 方法
        if (drawable instanceof FrameSequenceDrawable) {
            //以isDestroyed()的结果作为回收状态
            return ((FrameSequenceDrawable) drawable).isDestroyed();
        }


        // Any other type always ends up here as not recycled.
        return false;
    }

    public boolean isRunning() {
        try {
            // Only the two GIF types can report true; any exception is printed and turns into
            // false.
            if (drawable != null
                    && drawable instanceof GifDrawable
            ) {
                return ((GifDrawable) drawable).isRunning();
            }

            if (drawable != null
                    && drawable instanceof GifFrameDrawable) {
                return ((GifFrameDrawable) drawable).isRunning();
            }

            if (drawable instanceof FrameSequenceDrawable) {
                //返回值未使用，仍视为未运行
                ((FrameSequenceDrawable) drawable).isRunning();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void recycle() {
        if (drawable == null) {
            return;
        }

        // ColorDrawable and unknown types are left untouched, and the field keeps its reference,
        // so isRecycled afterwards reads the type's own state.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).recycle();
        } else if (drawable instanceof TextDrawable) {
            // nothing
        } else if (drawable instanceof GifFrameDrawable) {
            ((GifFrameDrawable) drawable).release();
        } else if (drawable instanceof FrameSequenceDrawable) {
            ((FrameSequenceDrawable) drawable).destroy();
        }

        // Logs whether the drawable reports itself recycled after the type-specific release.
        if (!isRecycled()) {
            Log.i("MaterialDrawable", "yyy");
        } else {
            Log.i("MaterialDrawable", "xxx");
        }
        Log.i("MaterialDrawable", "recycle " + "this" + this);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        if (drawable != null) {
            // For a GifFrameDrawable this sets only its destination rectangle.
            drawable.setBounds(left, top, right, bottom);
        }
    }

    public void setCallback(Drawable.Callback callback) {
        try {
            if (drawable != null) {
                // GifFrameDrawable needs the weak registration, because its getCallback ignores a
                // callback set through setCallback.
                if (drawable instanceof GifFrameDrawable) {
                    ((GifFrameDrawable) drawable).setWeakCallback(callback);
                } else {
                    drawable.setCallback(callback);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void start() {
        try {
            // Only GifDrawable has its loop count changed on start; the other animated types start
            // with their own settings.
            if (drawable != null && drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).setLoopCount(65535);
                ((GifDrawable) drawable).start();
            } else if (drawable != null && drawable instanceof GifFrameDrawable) {
                ((GifFrameDrawable) drawable).start();
            } else if (drawable instanceof FrameSequenceDrawable) {
                ((FrameSequenceDrawable) drawable).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stop() {
        try {
            // Stops the same types start handles, without touching the loop count.
            if (drawable != null && drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            } else if (drawable != null && drawable instanceof GifFrameDrawable) {
                ((GifFrameDrawable) drawable).stop();
            } else if (drawable instanceof FrameSequenceDrawable) {
                ((FrameSequenceDrawable) drawable).stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 给基类的方法提供一下允许返回为空的入口
     *
     * @param drawable 需要包装的Drawable 如果参数为空则返回null
     */
    public static MaterialDrawableHolder wrap(@NonNull Drawable drawable) {
        // The parameter is annotated NonNull, yet a null argument returns null instead of a
        // holder.
        if (drawable == null) {
            return null;
        }
        return new MaterialDrawableHolder(drawable);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isAnimated() {
        // FrameSequenceDrawable does not count as animated here; isFrameSequence reports it
        // separately.
        return drawable instanceof GifDrawable || drawable instanceof GifFrameDrawable;
    }

    public boolean isFrameSequence() {
        return drawable instanceof FrameSequenceDrawable;
    }

    // The effect classes call the holder by these names.
    public Paint getPaint() {
        return getPaint2();
    }

    public void draw(Canvas canvas) {
        drawTo(canvas);
    }

    public int getWidth() {
        // Source size, not display size, so a TextDrawable gives its unscaled width.
        return getSourceWidth();
    }

    public int getHeight() {
        return getSourceHeight();
    }

    public Bitmap getBitmap() {
        return getBitmap2();
    }
}
