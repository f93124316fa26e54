/*
 * A Painter that also takes a current value and the minimum and maximum of its range.
 */
package com.dalberen.qinzhou.common.views.progressbar.painter;

public interface ProgressPainter extends Painter{

    public void setValue(float value);

    public void setMax(float value);

    void setMin(float min);
}
