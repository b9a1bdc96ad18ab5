/*
 * Loads remote images into ImageViews through Glide, either plain and center-cropped or reshaped
 * into a circle or a rounded rectangle. The shaped loads apply CenterCrop first and then a custom
 * BitmapTransformation. Both custom transformations use draw, which paints the source through a
 * BitmapShader into a bitmap taken from Glide's pool when one is free.
 */
package com.fz.you.basetool.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide 3.7 图片加载
 */
public class GlideUtil {

    public static void load(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).centerCrop().into(iv);
    }

    /**
     * 圆形图片
     */
    public static void loadRound(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).transform(new CenterCrop(context), new CircleTransform(context)).into(iv);
    }

    /**
     * 圆角图片，圆角半径 6dp
     */
    public static void loadRoundCorner(Context context, String url, ImageView iv) {
        // The radius is converted from dp to pixels with the screen density, so at a density of 2
        // it is 12px.
        float radius = 6 * context.getResources().getDisplayMetrics().density;
        Glide.with(context).load(url).transform(new CenterCrop(context), new RoundCornerTransform(context, radius)).into(iv);
    }

    /**
     * 圆形头像，加载中或失败时显示灰色圆底
     */
    public static void loadHead(Context context, String url, ImageView iv) {
        Glide.with(context).load(url)
                .placeholder(new ColorDrawable(Color.LTGRAY))
                .error(new ColorDrawable(Color.LTGRAY))
                .transform(new CenterCrop(context), new CircleTransform(context))
                .into(iv);
    }

    /** 用 shader 把图片画进 shape 区域 */
    private static Bitmap draw(BitmapPool pool, Bitmap src, float radius, boolean circle) {
        // Circle output is a square of the shorter side; the rounded shape keeps the source size.
        // The size follows the incoming bitmap rather than outWidth and outHeight, relying on
        // CenterCrop having already cut it to the target size.
        int size = Math.min(src.getWidth(), src.getHeight());
        int w = circle ? size : src.getWidth();
        int h = circle ? size : src.getHeight();
        // Reusing a pooled bitmap of this size and config avoids a new allocation; the pool may
        // have none, hence the fallback.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (circle) {
            Matrix m = new Matrix();
            // The shader is shifted so the circle covers the middle of the source. A 300x200
            // source gives size 200 and a shift of (-50, 0), then the circle of radius 100 at
            // (100, 100) shows the middle 200x200.
            m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
            shader.setLocalMatrix(m);
        }
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        if (circle) {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        }
        return result;
    }

    private static class CircleTransform extends BitmapTransformation {
        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return draw(pool, toTransform, 0, true);
        }

        @Override
        public String getId() {
            // getId is the key Glide uses to tell transformations apart in its cache, so each
            // distinct output needs a distinct id.
            return "GlideUtil.CircleTransform";
        }
    }

    private static class RoundCornerTransform extends BitmapTransformation {
        private final float radius;

        RoundCornerTransform(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return draw(pool, toTransform, radius, false);
        }

        @Override
        public String getId() {
            // The radius is part of the id so images drawn with different radii do not share cache
            // entries.
            return "GlideUtil.RoundCornerTransform" + radius;
        }
    }
}
