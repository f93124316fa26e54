/*
 * Contract for a drawing layer: it paints onto a canvas, exposes a color, and is given the new
 * height and width.
 */
package com.dalberen.qinzhou.common.views.progressbar.painter;

import android.graphics.Canvas;

public interface Painter {

    void draw(Canvas canvas);

    void setColor(int color);

    int getColor();

    void onSizeChanged(int height,int width);
}
