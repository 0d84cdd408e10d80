/*
 * Detects when a NestedScrollView reaches its exact bottom and asks the subclass to load more,
 * unless the subclass has marked a load as in progress.
 */
package com.daldetor.sleepsound.util;

import androidx.core.widget.NestedScrollView;

public abstract class NestScrollListener implements NestedScrollView.OnScrollChangeListener {

    private boolean loadingState = false;

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // scrollY  NestedScrollView已经滑动的距离
        // v.getMeasuredHeight()  NestedScrollView本身的布局高度
        // v.getChildAt(0).getMeasuredHeight()   NestedScrollView内容的高度
        // 所以当 scrollY 等于内容高度减去自身高度的时候，就滑动到底部

        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            // Subclasses should set loadingState true when loading starts and false when it ends.
            // Otherwise every bottom scroll event triggers another load.
            if (!isLoadingState()) {
                loadingMore();
            }
        }
    }

    public abstract void loadingMore();

    public boolean isLoadingState() {
        return loadingState;
    }

    public void setLoadingState(boolean loadingState) {
        this.loadingState = loadingState;
    }

}
