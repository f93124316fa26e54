/*
 * Adds no members to Painter; it only gives this painter role its own type.
 */
package com.dalberen.qinzhou.common.views.progressbar.painter;

public interface InternalCirclePainter extends Painter{

}
