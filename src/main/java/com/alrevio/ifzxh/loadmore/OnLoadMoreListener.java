package com.alrevio.ifzxh.loadmore;

/**
 * Single callback with no arguments. The implementer decides how the next page is fetched.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
