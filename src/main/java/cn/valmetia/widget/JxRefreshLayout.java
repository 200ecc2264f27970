/*
 * Adds load-more paging to SwipeRefreshLayout. addFooter finds the first ListView child, gives it
 * a hidden loading footer and makes this layout its scroll listener. When scrolling stops on the
 * last row, onLoad is called. The caller brackets its work with setLoading(true) and
 * setLoading(false), which shows the footer and blocks repeat calls. addFooter must run after the
 * ListView has been added as a child; before that it finds nothing and does nothing.
 */
package cn.valmetia.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valmetia.R;

/**
 * 下拉刷新布局，另加上拉加载更多：内部 ListView 滑到底部时回调 OnLoadListener.onLoad()，
 * setLoading(true/false) 显示/隐藏列表底部的“加载中”。
 */
public class JxRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private ListView listView;
    private TextView footerText;
    private OnLoadListener onLoadListener;
    private boolean loading = false;

    public JxRefreshLayout(Context context) {
        super(context);
    }

    public JxRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 给内部的 ListView 加上“加载中”的底部视图，并监听它的滑动 */
    public void addFooter() {
        // Stops at the first ListView child; once listView is set, a later call skips the search.
        for (int i = 0; i < getChildCount() && listView == null; i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
            }
        }
        // Returns early when footerText already exists, so repeated calls add only one footer.
        if (listView == null || footerText != null) {
            return;
        }
        LinearLayout footer = new LinearLayout(getContext());
        footer.setGravity(Gravity.CENTER);
        footerText = new TextView(getContext());
        footerText.setText(R.string.loading);
        // 10 dp in pixels, for example 20 px at density 2.0.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setVisibility(View.GONE);
        footer.addView(footerText);
        // The footer is added as not selectable, so a tap on it is not reported as an item click.
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(this);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (footerText != null) {
            footerText.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling has come to rest, nothing is loading or refreshing, and the
        // last row is visible. getCount includes the footer, so with 10 items the count is 11 and
        // position 10 must be shown.
        if (scrollState == SCROLL_STATE_IDLE && onLoadListener != null && !loading && !isRefreshing()
                && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
