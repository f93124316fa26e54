/*
 * Callback for a clicked row, giving the clicked view and the row's index.
 */
package com.dalberen.qinzhou.adpter;

import android.view.View;

public interface OnItemClickRecyclerListener{
    void onItemClick(View view, int position);
}
