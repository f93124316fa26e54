/*
 * Receives requests to move an item between two positions or to dismiss one.
 */
package com.dalberen.xrecyclerview;

public interface ItemTouchHelperAdapter {

  void onItemMove(int fromPosition, int toPosition);

  void onItemDismiss(int position);
}
