package com.dalberen.xrecyclerview.swipe;

/**
 * Swipe menu builder.
 */

public interface SwipeMenuBuilder {
    /**
     * Implementations build and return the SwipeMenuView this builder supplies.
     */
    SwipeMenuView create();
}
