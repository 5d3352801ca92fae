package com.alrevio.ifzxh.loadmore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrevio.ifzxh.R;

/**
 * Default footer for the load-more list. One layout holds a progress bar, a loading label and an
 * end label, and each status shows a different mix of them.
 */
public class DefaultFootItem extends FootItem {

    @Override
    public View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footView = inflater.inflate(R.layout.rv_with_footer_loading, parent, false);
        // bottomMargin is read only when the view is inflated, so changing it later leaves
        // existing footers as they are.
        footView.findViewById(R.id.view_bottom).setVisibility(bottomMargin ? View.VISIBLE : View.GONE);
        return footView;
    }

    // status: 1 加载中, 0 没有更多, 4 上拉加载
    @Override
    public void onBindData(View view, int status) {
        // Handled status codes are 1 loading, 0 no more and 4 pull to load. Any other value leaves
        // the view as it was last bound.
        if (status == 1) {
            // A null or empty loadingText falls back to the string resource.
            if (TextUtils.isEmpty(loadingText)) {
                showProgressBar(view.getContext().getResources().getString(R.string.rv_with_footer_loading), view);
            } else {
                showProgressBar(loadingText, view);
            }
        } else if (status == 0) {
            // endText goes through even when empty; showEnd then keeps the text the end label
            // already had.
            showEnd(endText, view);
        } else if (status == 4) {
            if (TextUtils.isEmpty(pullToLoadText)) {
                showPullToLoad(view.getContext().getResources().getString(R.string.rv_with_footer_pull_load_more), view);
            } else {
                showPullToLoad(pullToLoadText, view);
            }
        }

    }

    private void showNone(View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.rv_with_footer_loading_progress);
        TextView endTextView = (TextView) view.findViewById(R.id.rv_with_footer_loading_end);
        TextView loadingTextView = (TextView) view.findViewById(R.id.rv_with_footer_loading_load);
        endTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingTextView.setVisibility(View.GONE);
    }

    /**
     * Pull-to-load reuses the end layout, so only the end label is visible in both states.
     */
    public void showPullToLoad(CharSequence message, View view) {
        showEnd(message, view);
    }

    public void showProgressBar(CharSequence load, View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.rv_with_footer_loading_progress);
        TextView endTextView = (TextView) view.findViewById(R.id.rv_with_footer_loading_end);
        TextView loadingTextView = (TextView) view.findViewById(R.id.rv_with_footer_loading_load);
        endTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // An empty message hides the loading label and leaves the spinner on its own.
        if (!TextUtils.isEmpty(load)) {
            loadingTextView.setVisibility(View.VISIBLE);
            loadingTextView.setText(load);
        } else
            loadingTextView.setVisibility(View.GONE);
    }

    public void showEnd(CharSequence end, View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.rv_with_footer_loading_progress);
        TextView endTextView = (TextView) view.findViewById(R.id.rv_with_footer_loading_end);
        TextView loadingTextView = (TextView) view.findViewById(R.id.rv_with_footer_loading_load);
        endTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingTextView.setVisibility(View.GONE);
        // With an empty message the end label keeps its previous text, including text from another
        // status.
        if (!TextUtils.isEmpty(end)) {//设置end的情况
            endTextView.setText(end);
        }
    }

    /**
     * 设置bottomView的监听
     */
    @Override
    public void setBottomViewClickListener(View view, View.OnClickListener l) {
        // The listener goes on the end label, which is visible only in the end and pull-to-load
        // states.
        TextView endTextView = (TextView) view.findViewById(R.id.rv_with_footer_loading_end);
        endTextView.setOnClickListener(l);
    }
}
