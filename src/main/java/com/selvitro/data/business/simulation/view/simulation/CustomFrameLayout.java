/*
 * Draws a circular magnifier over OpenGL content behind this layout. Each touch down or move reads
 * a 300 by 300 block of the GL framebuffer whose top-left corner is at the finger, wraps it in a
 * bitmap shader, and asks for a redraw. The bitmap and shader fields carry that capture to onDraw.
 * onDraw paints a white disc, then the enlarged middle of the block, then the magnifierdest
 * drawable scaled to the circle, always at the view's top-left corner.
 */
package com.selvitro.data.business.simulation.view.simulation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.selvitro.data.business.simulation.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CustomFrameLayout extends FrameLayout {

    private int alpha;
    private String color;
    private int lastX;
    private int lastY;
    // A 300 px circle at twice the size shows the middle of the 300 by 300 block.
    private float diameter = 300;
    private float scaleX = 2;
    private float scaleY = 2;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int offsetX;
    private int offsetY;

    public CustomFrameLayout(@NonNull Context context) {
        super(context);
        // A ViewGroup skips onDraw unless told otherwise
        setWillNotDraw(false);
    }

    public CustomFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    private Bitmap captureGlPixels(int x, int y, int width, int height) {
        // 读取指定区域的像素数据
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // glReadPixels reads from the current GL context on the calling thread and uses a
        // bottom-left origin, so the block's top y in view coordinates becomes the GL row of
        // its bottom edge.
        GLES20.glReadPixels(x, getHeight() - y - height, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        // 将像素数据保存到 Bitmap 中
        buffer.rewind();
        // GL returns rows bottom-first, so the copied bitmap is upside down. Scaling y by -1
        // through createBitmap returns a same-sized bitmap with the rows reversed.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buffer);

        // 翻转 Bitmap
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 只有在捕获到像素数据之后，才能绘制放大镜
        if (bitmap != null) {
            // 绘制放大镜，先绘制一个白色的圆形区域
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ffffff"));
            // The white disc fills the circle first, so transparent captured pixels show as white.
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);

            Paint shaderPaint = new Paint();
            shaderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            shaderPaint.setAntiAlias(true);

            shaderPaint.setShader(shader);
            // 设置变换矩阵,平移放大镜直径的一半
            Matrix matrix = new Matrix();
            // 设置BitmapShader的局部矩阵
            matrix.setScale(scaleX, scaleY);
            // With scale 2 and a shift of -150, captured pixel 150 lands at canvas 150, the
            // circle's centre, and pixels 75 and 225 land on its edges.
            matrix.postTranslate(-diameter / 2, -diameter / 2);
            shader.setLocalMatrix(matrix);
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, shaderPaint);

            Bitmap magnifierBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magnifierdest);
            int width = magnifierBitmap.getWidth();
            int height = magnifierBitmap.getHeight();
            // 创建矩阵对象
            Matrix scaleMatrix = new Matrix();

            // 缩放矩阵
            scaleMatrix.postScale((int)diameter / (float) width, (int)diameter / (float) height);

            // 生成缩放后的放大镜图像
            Bitmap scaledMagnifierBitmap = Bitmap.createBitmap(magnifierBitmap, 0, 0, width, height, scaleMatrix, true);

            Paint magnifierPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            magnifierPaint.setAlpha( alpha); // 设置透明度
            magnifierPaint.reset();
            magnifierPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // 绘制放大镜 Bitmap
            canvas.drawBitmap(scaledMagnifierBitmap, 0, 0, magnifierPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 捕获像素数据
                bitmap = captureGlPixels((int) x, (int) y, 300, 300);
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                bitmap = captureGlPixels((int) x, (int) y, 300, 300);
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // 在下一个绘制周期中重新绘制视图
                invalidate();
                break;
        }
        // Returning true for every action keeps move events coming to this view. ACTION_UP is not
        // handled, so the last capture stays drawn after the finger lifts.
        return true;
    }
}
