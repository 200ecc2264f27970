/*
 * Stand-in for MaterialRefreshListener of the MaterialRefreshLayout library (com.cjj), which no
 * registry serves. Callers override onRefresh and, where they page, onRefreshLoadMore.
 */
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /** A listener that does not page ends the load-more at once. */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
        // The library's default body is empty, so there the load-more state stays until
        // finishRefreshLoadMore is called.
        materialRefreshLayout.finishRefreshLoadMore();
    }
}
