/*
 * A horizontal LinearLayout that holds swipe menu buttons side by side and adds nothing else.
 */
package com.dalberen.xrecyclerview.swipe;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 侧滑菜单的视图：一行横排的菜单按钮，由 SwipeMenuBuilder 创建。
 */
public class SwipeMenuView extends LinearLayout {

    public SwipeMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
