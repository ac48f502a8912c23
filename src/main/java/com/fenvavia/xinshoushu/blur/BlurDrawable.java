/*
 * Paints a blurred snapshot of an activity's window inside a chosen region. The constructor
 * captures the decor view once, blurs a mutable copy in native code and keeps only that copy.
 * updateBounds then sets which part of the snapshot to show, in the snapshot's own coordinates.
 * draw copies the part of that region lying inside the bitmap to the canvas, offset so it lines up
 * with the region. Until updateBounds receives a non-empty rect, nothing is drawn.
 */
package com.fenvavia.xinshoushu.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.fenvavia.xinshoushu.utils.GraphicUtil;

/**
 * 该类用于显示模糊背景
 */
public final class BlurDrawable extends Drawable
{
    private Paint paint;
    /**
     * Region of the snapshot to show, set only by updateBounds and kept apart from the Drawable's
     * own bounds.
     */
    private Rect bounds;
    /**
     * Reused as the source rectangle on every draw, so no Rect is allocated per frame.
     */
    private Rect drawBounds;
    private Bitmap blurredBitmap;

    public BlurDrawable(Activity activity)
    {
        View decorView= activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        Bitmap bitmap = decorView.getDrawingCache();
        // A mutable copy is needed because gBlur writes into the bitmap it gets, and the copy
        // outlives the cache that is dropped when caching is turned off.
        blurredBitmap= bitmap.copy(Bitmap.Config.ARGB_8888, true);
        GraphicUtil.gBlur(blurredBitmap, 21, 21);
        decorView.setDrawingCacheEnabled(false);
        bounds= new Rect();
        drawBounds= new Rect();
        paint= new Paint();
    }

    /**
     * 更新需要模糊显示的边界
     * @param rect 需要模糊显示背景的边界
     */
    public final void updateBounds(Rect rect)
    {
        bounds.set(rect);
    }

    @Override
    protected final void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas)
    {
        if(bounds.isEmpty()) return;
        Bitmap bitmap= blurredBitmap;
        Rect src= drawBounds;
        // Only used as a Rect to fill; all four edges are overwritten below.
        Rect dst= canvas.getClipBounds();
        // Clips the source to the bitmap's edges: bounds 900 wide at left 300 on a 1080-wide
        // bitmap gives width 780, and so do bounds 900 wide at left -120.
        int width= Math.min(bitmap.getWidth(), bounds.right)- Math.max(bounds.left, 0);
        int height= Math.min(bitmap.getHeight(), bounds.bottom)- Math.max(bounds.top, 0);
        src.left= bounds.left< 0? 0: bounds.left;
        src.top= bounds.top< 0? 0: bounds.top;
        src.right= src.left+ width;
        src.bottom= src.top+ height;

        // Shifts the destination by the part cut off on the left and top, e.g. 120 at left -120.
        dst.left= src.left- bounds.left;
        dst.top= src.top- bounds.top;
        dst.right= dst.left+ width;
        dst.bottom= dst.top+ height;
        canvas.drawBitmap(bitmap, src, dst, paint);
        Log.e("XSS", "draw finished:"+ System.currentTimeMillis());
    }

    @Override
    public final void setAlpha(int alpha)
    {}

    @Override
    public final void setColorFilter(ColorFilter colorFilter)
    {}

    @Override
    public final int getOpacity()
    {
        // Reported as opaque because the snapshot covers the whole region with no transparency.
        return PixelFormat.OPAQUE;
    }
}
