// Stand-in for easyrecyclerview's com.zly.www.easyrecyclerview.adapter.CommonAdapter (the library is not served by any registry).
package com.zly.www.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the item list; subclasses only make and fill their rows. After the items comes at most
 * one footer row, which EasyDefRecyclerView shows while a page loads or when there is no more.
 */
public abstract class CommonAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int FOOTER_NONE = 0;
    public static final int FOOTER_LOADING = 1;
    public static final int FOOTER_NO_MORE = 2;
    private static final int TYPE_FOOTER = -1;

    private final List<T> mData = new ArrayList<>();
    private int mFooterState = FOOTER_NONE;
    private Context mContext;

    public abstract VH createCustomViewHolder(ViewGroup parent, int viewType);

    public abstract void bindCustomViewHolder(VH holder, T t, int position);

    public Context getContext() {
        return mContext;
    }

    public View inflateView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void add(T t) {
        mData.add(t);
        notifyItemInserted(mData.size() - 1);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void removeFooter() {
        if (mFooterState != FOOTER_NONE) {
            mFooterState = FOOTER_NONE;
            notifyItemRemoved(mData.size());
        }
    }

    /** Shows the footer row in the given state (FOOTER_LOADING or FOOTER_NO_MORE). */
    public void showFooter(int state) {
        int old = mFooterState;
        mFooterState = state;
        if (old == FOOTER_NONE) {
            notifyItemInserted(mData.size());
        } else if (old != state) {
            notifyItemChanged(mData.size());
        }
    }

    public int getFooterState() {
        return mFooterState;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (mFooterState == FOOTER_NONE ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mContext = recyclerView.getContext();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(parent.getContext());
        }
        return createCustomViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).bind(mFooterState);
        } else {
            bindCustomViewHolder((VH) holder, mData.get(position), position);
        }
    }

    /** The footer row: a spinner and "正在加载..." while loading, "没有更多了" at the end. */
    static class FooterHolder extends BaseViewHolder {
        private final ProgressBar progress;
        private final TextView text;

        FooterHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            row.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            text = new TextView(context);
            text.setPadding(height / 4, 0, 0, 0);
            row.addView(progress);
            row.addView(text);
        }

        void bind(int state) {
            boolean loading = state == FOOTER_LOADING;
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            text.setText(loading ? "正在加载..." : "没有更多了");
        }
    }
}
