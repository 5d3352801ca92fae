package com.alrevio.ifzxh.loadmore;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the empty-state view. mEmptyIconRes starts at -1 until an icon resource is assigned.
 */
public abstract class EmptyItem {

    abstract View onCreateView(ViewGroup parent);

    abstract void onBindData(View view);

    /**
     * empty图片
     */
    int mEmptyIconRes = -1;

    /**
     * empty文本
     */
    CharSequence mEmptyText;
}
