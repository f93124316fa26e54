/*
 * A LinearLayoutManager subclass that has only the context constructor; the full height comes from
 * a wrap_content RecyclerView's auto-measure.
 */
package com.dalberen.xrecyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在 ScrollView 里也能显示全部行的 LinearLayoutManager：RecyclerView 高度为 wrap_content 时，
 * 自动测量在父布局不限高度时会把每一行都布局出来，列表的高度就是全部行的高度。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
