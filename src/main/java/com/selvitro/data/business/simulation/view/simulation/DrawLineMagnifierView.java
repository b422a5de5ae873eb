/*
 * Shows a circular magnifier that enlarges a snapshot of its parent view. A Builder collects the
 * size, scale, tint colour, tint alpha, offset and an optional parent; without a parent it falls
 * back to the activity's content view. attachToParent adds the view, and on the first global
 * layout it captures the parent's drawing cache into a bitmap shader. onDraw then paints a white
 * disc, the enlarged snapshot centred on the pixel under the view's own centre, and a translucent
 * tint circle. removeFromParentView undoes the attach.
 */
package com.selvitro.data.business.simulation.view.simulation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class DrawLineMagnifierView extends View {

    private float diameter;
    private float scaleX;
    private float scaleY;
    private Bitmap magnifiedBitmap;
    private BitmapShader shader;
    private float downX = 0;
    private float downY = 0;
    private float upX = 0;
    private float upY = 0;
    private int width;
    private Activity activity;
    private ViewGroup parentView;
    private ViewTreeObserver viewTreeObserver = null;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    private int x;
    private int y;
    private int height;
    private String color;
    private int alpha;

    public DrawLineMagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawLineMagnifierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawLineMagnifierView(Builder builder, Context context) {
        super(context);
        // The cast needs an Activity context; any other Context throws ClassCastException here.
        activity = (Activity) context;
        parentView = builder.parent;

        if (parentView == null) {
            parentView = activity.findViewById(android.R.id.content);
        }
        this.height = builder.height;
        this.width = builder.width;
        this.scaleX = builder.scaleX;
        this.scaleY = builder.scaleY;
        this.color = builder.color;
        this.alpha = builder.alpha;
        this.x = builder.offsetX;
        this.y = builder.offsetY;
        this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // The circle uses the smaller side, so a 300 by 200 view gets a 200 px circle in its
        // top-left corner.
        this.diameter = height > width ? width : height;
    }

    public static class Builder {


        private final Context context;
        private ViewGroup parent;
        private int offsetX = 0;
        private int offsetY = 0;
        private int width = 300;
        private int height = 300;
        private float scaleX = 1.5f;
        private float scaleY = 1.5f;
        private String color = "#ff0000";
        private int alpha = 0x20;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAlpha(int alpha) {
            // Alpha is clamped to the range 0 to 200, so even the strongest tint is never fully
            // opaque. The default 0x20 is 32.
            if (alpha >= 200) {
                this.alpha = 200;
            } else if (alpha < 0) {
                this.alpha = 0;
            } else {
                this.alpha = alpha;
            }
            return this;
        }

        public DrawLineMagnifierView build() {
            return new DrawLineMagnifierView(this, context);
        }

        public Builder setColor(String color) {
            // 设置 color 属性
            this.color = color;
            return this;
        }

        public Builder setOffset(int x, int y) {
            // Zero or negative offsets are ignored and the previous value is kept, 0 by default.
            if (x > 0) {
                this.offsetX = x;
            }
            if (y > 0) {
                this.offsetY = y;
            }
            return this;
        }

        public Builder setParent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public Builder setScale(float scale) {
            this.scaleX = scale;
            this.scaleY = scale;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }

    private Bitmap buildViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public void removeFromParentView() {
        //remove view must check attached
        if (parentView != null && this.getParent() != null) {
            parentView.removeView(this);
            parentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public void updatePosition() {
        // x and y are set only from the builder offsets, so this moves the view back to them and
        // redraws.
        this.setX(x);
        this.setY(y);
        this.invalidate();
    }

    public void attachToParent() {
        //attach view must check view is detached
        if (activity != null && parentView != null && this.getParent() == null) {
            parentView.addView(this);
            // 监听获取当前屏幕bitmap
            viewTreeObserver = parentView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The snapshot is taken once, on the first layout after attach. While it is
                    // built this view draws nothing, because magnifiedBitmap is still null, which
                    // keeps the magnifier out of the capture.
                    if (magnifiedBitmap == null) {
                        //keep view offset accord to x, y property
                        setX(x);
                        setY(y);

                        //获取当前屏幕bitmap(截屏)
                        magnifiedBitmap = buildViewBitmap(parentView);

                        // shader获取指定的BITMAP
                        shader = new BitmapShader(magnifiedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        invalidate();
                    }
                }
            });

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (magnifiedBitmap != null) {
            // 绘制放大镜
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);

            Paint shaderPaint = new Paint();
            shaderPaint.setAntiAlias(true);

            shaderPaint.setShader(shader);
            // 设置变换矩阵
            Matrix matrix = new Matrix();
            // 设置BitmapShader的局部矩阵
            matrix.setScale(scaleX, scaleY);
            // With scale 1.5, diameter 300 and getX 100, the shift is -150 - 75 = -225. Parent
            // pixel 250, under the view's centre, then lands at canvas 150, the circle's centre,
            // and this holds for any position.
            matrix.postTranslate((-scaleX * getX()) - (scaleX - 1) * diameter / 2, (-scaleY * getY()) - (scaleY - 1) * diameter / 2);
            shader.setLocalMatrix(matrix);
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, shaderPaint);

            Paint magnifierPaint = new Paint();
            magnifierPaint.setAntiAlias(true);
            // parseColor throws IllegalArgumentException for a string it cannot read, so setColor
            // needs a value such as the default "#ff0000".
            magnifierPaint.setColor(Color.parseColor(color));
            // Called after setColor, this replaces the colour's own alpha with the clamped tint
            // alpha.
            magnifierPaint.setAlpha(alpha);
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, magnifierPaint);

        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }
}
