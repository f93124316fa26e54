/*
 * Callback a list uses to report a tapped view, its position and its item.
 */
package com.dalberen.qinzhou.common.views.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener<T>{
    void onItemClick(View view, int position ,T t);
}
