package com.fenvavia.xinshoushu.blur;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * 可以显示模糊背景的容器控件
 */
public final class BlurLayout extends RelativeLayout
{
    /**
     * Container that paints a blurred snapshot of its Activity's window behind its children.
     */
    private Context context;
    private BlurDrawable blurDrawable;

    public BlurLayout(Context context)
    {
        super(context);
        attachBlurBackground(context);
    }

    public BlurLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        attachBlurBackground(context);
    }

    public BlurLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        attachBlurBackground(context);
    }

    private void attachBlurBackground(Context context)
    {
        // The blur needs a window to capture; with any other context no background is set.
        if(context instanceof Activity)
        {
            blurDrawable= new BlurDrawable((Activity) context);
            setBackgroundDrawable(blurDrawable);
        }
    }

    /**
     * 通知重绘
     * @param rect 需要更新的边界
     */
    private void invalidateBlur(Rect rect)
    {
        if(blurDrawable!= null) blurDrawable.updateBounds(rect);
        Log.e("XSS", "invalidate called:"+ System.currentTimeMillis());
        invalidate();
    }

    /**
     * The blurred background is painted as the view's background, under the child views.
     */
    @Override
    public final void draw(Canvas canvas)
    {
        Log.e("XSS", "draw called:"+ System.currentTimeMillis());
        super.draw(canvas);
    }
}
