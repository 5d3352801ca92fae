// Stand-in for easyrecyclerview's com.zly.www.easyrecyclerview.EasyDefRecyclerView (the library is not served by any registry).
// Pull-to-refresh comes from a support SwipeRefreshLayout inside it (its spinner is the default header).
package com.zly.www.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zly.www.easyrecyclerview.adapter.CommonAdapter;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

/**
 * A vertical list with pull-to-refresh and load-more. Pulling down calls the refresh listener
 * (and clears a "no more" or loading footer first); scrolling down to the last row shows the
 * loading footer and calls the load listener, until the caller removes that footer through
 * the adapter. After {@link #noMore()} the footer says so and no more pages are asked for.
 */
public class EasyDefRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout mRefreshLayout;
    private final RecyclerView mRecyclerView;
    private CommonAdapter<?, ?> mAdapter;
    private OnRefreshListener mRefreshListener;
    private OnLoadListener mLoadListener;

    public EasyDefRecyclerView(Context context) {
        this(context, null);
    }

    public EasyDefRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshLayout = new RefreshLayout(context, this);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRefreshLayout.setEnabled(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    loadIfAtEnd();
                }
            }
        });
    }

    public void setAdapter(CommonAdapter<?, ?> adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The classic header labels its "last updated" time by this object; the spinner header
     * here has no such label, so there is nothing to keep.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        mRefreshLayout.setEnabled(listener != null);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mLoadListener = listener;
    }

    /** The last page has been shown: the footer says so and load-more stops until a refresh. */
    public void noMore() {
        if (mAdapter != null) {
            mAdapter.showFooter(CommonAdapter.FOOTER_NO_MORE);
        }
    }

    private void refresh() {
        if (mAdapter != null) {
            mAdapter.removeFooter();
        }
        mRefreshListener.onRefreshListener();
        // the caller shows its own progress while the page loads
        mRefreshLayout.setRefreshing(false);
    }

    private void loadIfAtEnd() {
        if (mLoadListener == null || mAdapter == null || mRefreshLayout.isRefreshing()
                || mAdapter.getFooterState() != CommonAdapter.FOOTER_NONE || mAdapter.getItemCount() == 0) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (manager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
            mAdapter.showFooter(CommonAdapter.FOOTER_LOADING);
            mLoadListener.onLoadListener();
        }
    }

    /**
     * Starts the refresh as soon as the pull is released past the trigger point, without waiting
     * for the spinner's settle animation to end.
     */
    private static class RefreshLayout extends SwipeRefreshLayout {
        private final EasyDefRecyclerView owner;

        RefreshLayout(Context context, EasyDefRecyclerView owner) {
            super(context);
            this.owner = owner;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean wasRefreshing = isRefreshing();
            boolean handled = super.dispatchTouchEvent(ev);
            if (!wasRefreshing && isRefreshing()) {
                owner.refresh();
            }
            return handled;
        }
    }
}
