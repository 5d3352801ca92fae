// Stand-in for easyrecyclerview's com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder (the library is not served by any registry).
package com.zly.www.easyrecyclerview.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
