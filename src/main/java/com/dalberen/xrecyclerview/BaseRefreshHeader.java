package com.dalberen.xrecyclerview;

/**
 * 下拉刷新头部的样式接口
 */

interface BaseRefreshHeader {

    /**
     * 普通状态
     */
    int STATE_NORMAL = 0;
    /**
     * 释放即可刷新
     */
    int STATE_RELEASE_TO_REFRESH = 1;
    /**
     * 设置正在刷新中....。
     */
    int STATE_REFRESHING = 2;
    /**
     * 设置刷新完成
     */
    int STATE_DONE = 3;

    /**下拉移动*/
    void onMove(float delta);

    /**松手时的处理*/
    boolean releaseAction();

    /**刷新完毕*/
    void refreshComplete();

}
