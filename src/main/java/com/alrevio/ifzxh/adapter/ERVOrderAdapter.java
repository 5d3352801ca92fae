/*
 * Renders order rows through the easyrecyclerview CommonAdapter. Each OrderDataBean.DataBean
 * supplies the amount, the redeem time and the status text, and the status then picks the label
 * text, the label colour and a marker image.
 */
package com.alrevio.ifzxh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.bean.OrderDataBean;
import com.zly.www.easyrecyclerview.adapter.CommonAdapter;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

/**
 * 画面级别：我的订单列表
 * 画面简单说明：我的订单列表
 */

public class ERVOrderAdapter extends CommonAdapter<OrderDataBean.DataBean, ERVOrderAdapter.ERVH_Order> {
    @Override
    public ERVH_Order createCustomViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orders, null, false);
        return new ERVH_Order(view);
    }

    @Override
    public void bindCustomViewHolder(ERVH_Order holder, OrderDataBean.DataBean orderDataBean, int position) {
        holder.price.setText(orderDataBean.getUserApplyForCreditMoney());
        holder.time.setText(orderDataBean.getRedeemTime());
        // The time view always shows getRedeemTime, whichever label the status picks below.
        holder.content.setText(orderDataBean.getStatus());
        // Precondition: status is non-null, because contains is called on it.
        String status = orderDataBean.getStatus();
        // The branches are tested in order, and the first matching substring wins. The first
        // branch uses the application-time label with the red mark. The next two use the
        // expiry-time label with the blue mark. The last two use the expiry-time label in the
        // danger colour with the red mark. A status that matches none leaves type, its colour and
        // mark as the recycled holder last had them.
        if (status.contains("已放款")) {
            holder.type.setText("申请租赁时间：");
            Glide.with(getContext()).load(R.drawable.orders_red).into(holder.mark);
            holder.type.setTextColor(getContext().getResources().getColor(R.color.order_color_nomal));

        } else if (status.contains("已续租")) {
            holder.type.setText("租赁到期时间：");
            Glide.with(getContext()).load(R.drawable.orders_blue).into(holder.mark);
            holder.type.setTextColor(getContext().getResources().getColor(R.color.order_color_nomal));

        } else if (status.contains("还款赎回确认中") || status.contains("已赎回")) {
            holder.type.setText("租赁到期时间：");
            Glide.with(getContext()).load(R.drawable.orders_blue).into(holder.mark);
            holder.type.setTextColor(getContext().getResources().getColor(R.color.order_color_nomal));

        } else if (status.contains("待还款")) {
            holder.type.setText("租赁到期时间：");
            holder.type.setTextColor(getContext().getResources().getColor(R.color.order_color_danger));
            Glide.with(getContext()).load(R.drawable.orders_red).into(holder.mark);


        } else if (status.contains("已逾期")) {
            holder.type.setText("租赁到期时间：");
            holder.type.setTextColor(getContext().getResources().getColor(R.color.order_color_danger));
            Glide.with(getContext()).load(R.drawable.orders_red).into(holder.mark);
        }
    }

    class ERVH_Order extends BaseViewHolder {
        TextView price, content, time, type;
        private ImageView mark;

        public ERVH_Order(View itemView) {
            super(itemView);
            price = (TextView) itemView.findViewById(R.id.tv_order_price);
            content = (TextView) itemView.findViewById(R.id.tv_order_operation);
            time = (TextView) itemView.findViewById(R.id.tv_order_time);
            type = (TextView) itemView.findViewById(R.id.tv_order_type);
            mark = (ImageView) itemView.findViewById(R.id.iv_order_mark);
        }
    }
}
