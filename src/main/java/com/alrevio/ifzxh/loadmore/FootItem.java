package com.alrevio.ifzxh.loadmore;

import android.view.View;
import android.view.ViewGroup;

/**
 * Footer contract: onCreateView builds the view once and onBindData switches it by status code.
 * The text fields may stay null.
 */
public abstract class FootItem {
	public abstract View onCreateView(ViewGroup parent);

	public abstract void onBindData(View view, int status);

	/**
	 * 正在加载中的文字
	 */
	public CharSequence loadingText;
	/**
	 * 没有更多的文字
	 */
	public CharSequence endText;
	/**
	 * 下拉加载的文字
	 */
	public CharSequence pullToLoadText;
	/**
	 * 是否显示底部的view
	 */
	public boolean bottomMargin;

	/**
	 * 设置bottomView的监听
	 */
	public abstract void setBottomViewClickListener(View view, View.OnClickListener l);
}
