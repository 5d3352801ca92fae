/*
 * Minimal CommonAdapter over plain strings. The library's inflateView builds each
 * item_test_recycler row, and bindCustomViewHolder puts the string into that row's tv_test view.
 */
package com.alrevio.ifzxh.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrevio.ifzxh.R;
import com.zly.www.easyrecyclerview.adapter.CommonAdapter;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

/**
 * 画面简单说明：事例
 */

public class MyAdapter extends CommonAdapter<String, MyAdapter.VH_Test> {
    @Override
    public VH_Test createCustomViewHolder(ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.item_test_recycler, parent);
        return new VH_Test(view);
    }

    @Override
    public void bindCustomViewHolder(VH_Test holder, String s, int position) {
        // A null string shows as empty text, because TextView.setText treats null as empty.
        holder.textView.setText(s);
    }

    public class VH_Test extends BaseViewHolder {
        private TextView textView;

        public VH_Test(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_test);
        }
    }
}
