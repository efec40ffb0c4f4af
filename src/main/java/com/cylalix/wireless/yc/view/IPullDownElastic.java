/*
 * Contract for the hint view shown while pulling down to refresh or pulling up to load more. The
 * host reads the view and its height to lay it out. It switches the hint among the four state
 * constants with changeElasticState, toggles the last-update text, progress bar and arrow, and
 * animates the view.
 */
package com.cylalix.wireless.yc.view;

import android.view.View;
import android.view.animation.Animation;

/**
 *  主要用作上拉刷新、下拉加载更多的提示
 */
public interface IPullDownElastic {

    /**
     * The four constants, 0 to 3, are the values passed as state to changeElasticState.
     */
    public static final int RELEASE_To_REFRESH = 0;

    // 下拉刷新
    public static final int PULL_To_REFRESH = 1;

    // 正在刷新
    public static final int REFRESHING = 2;

    // 刷新完成
    public static final int DONE = 3;

    public abstract View getElasticLayout();

    /**
     * The height the host uses when positioning or hiding the hint view.
     */
    public abstract int getElasticHeight();

    /**
     * 改变下拉刷新或者上拉加载的提示
     * @param state 显示状态
     * @param isTop 是否置顶
     */
    public abstract void changeElasticState(int state, boolean isTop);

    /***
     * 是否显示上次刷新的文字
     * 
     * @param visibility
     */
    public abstract void showLastUpdate(int visibility);

    /**
     * 是否显示进度条
     * 
     * @param visibility
     */
    public abstract void showProgressBar(int visibility);

    /**
     * 是否显示箭头
     * 
     * @param visibility
     */
    public abstract void showArrow(int visibility);

    public abstract void clearAnimation();

    public abstract void startAnimation(Animation animation);

    public abstract void setLastUpdateText(String lastUpdate);
    
    public abstract void setTips(String string);
}
