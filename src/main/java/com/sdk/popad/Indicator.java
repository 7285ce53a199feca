/*
 * Draws a round indicator dot in opaque white when active and semi-transparent white otherwise.
 * setState recolours the single Paint and invalidates the view, so onDraw repaints it with the new
 * colour.
 */
package com.sdk.popad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class Indicator extends BaseIndicator {

    public Indicator(Context context) {
        super(context);
        // Creates the paint before any state change or draw, since setState and onDraw both use
        // it.
        init();
    }

    public Paint paint;

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        setState(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        Log.e("heigth",""+height);
        Log.e("width",""+width);
        canvas.translate(.5f * width, .5f * height);
        // The radius is half the width, so in the square size BannerViewPager gives each dot the
        // circle touches all four edges.
        canvas.drawCircle(0, 0, .5f * width, paint);
    }

    @Override
    public void setState(boolean isActive) {
        if (isActive){
            paint.setColor(0xFFFFFFFF);
        }else{
            paint.setColor(0x88FFFFFF);
        }
        invalidate();
    }
}
