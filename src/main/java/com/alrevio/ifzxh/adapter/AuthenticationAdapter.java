/*
 * Binds a list of authentication items to rows that show an image loaded by Glide, a title, and an
 * action button whose state depends on the item's code. Tapping a row that offers authentication
 * calls the registered ItemViewOnClickListener with the view and the position at bind time.
 * setItemViewOnClickListener must be called before such a tap, because the call has no null check.
 * Each bind also appends the row's iv_goTo view to the public imageViews list.
 */
package com.alrevio.ifzxh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.bean.AuthItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 画面级别：图片列表
 * 画面简单说明：认证列表
 */

public class AuthenticationAdapter extends RecyclerView.Adapter<AuthenticationAdapter.RV_Auth> {
    private static final String TAG = "AuthenticationAdapter";
    private List<AuthItem> authItemList;
    private Context context;
    /**
     * This list grows on every onBindViewHolder call and nothing here clears it. A recycled
     * holder's view therefore appears once per bind, and list indexes do not match item positions.
     */
    public List<ImageView> imageViews = new ArrayList<>();
    private ItemViewOnClickListener itemViewOnClickListener;

    public AuthenticationAdapter(Context mContext, List<AuthItem> list) {
        // The list is stored by reference, so changes to the caller's list show once the adapter
        // is notified.
        authItemList = list;
        context = mContext;
    }

    @Override
    public RV_Auth onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so layout parameters set on the root of
        // item_authentication are dropped.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_authentication, null, false);
        return new RV_Auth(view);
    }

    @Override
    public void onBindViewHolder(final RV_Auth holder, final int position) {
        imageViews.add(holder.iv_goTo);
        Glide.with(context).load(authItemList.get(position).getImage()).into(holder.imageView);
        holder.textView.setText(authItemList.get(position).getTitle());
        // The first four rows follow the item code. "1" (in progress) and "2" (done) disable the
        // button and the row's tap. "0" and "3" offer authentication. Any other code leaves the
        // holder as it was last bound. Rows after the fourth always offer authentication.
        if (position == 0 || position == 1 || position == 2 || position == 3) {
            // getCode() must be non-null for the first four items, because equals is called on it.
            if (authItemList.get(position).getCode().equals("1")) {
                holder.button.setText("正在认证中");
                holder.button.setClickable(false);
                holder.ll_auth_goTo.setVisibility(View.GONE);
                // Clearing the listener matters because holders are recycled; otherwise a view
                // last bound to a clickable row would keep its old click handler.
                holder.itemView.setOnClickListener(null);
            } else if (authItemList.get(position).getCode().equals("2")) {
                holder.button.setText("已认证");
                holder.button.setClickable(false);
                holder.ll_auth_goTo.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            } else if (authItemList.get(position).getCode().equals("0") || authItemList.get(position).getCode().equals("3")) {
                // The offering state removes the button background. The two disabled states leave
                // whatever background the holder already had.
                holder.button.setBackground(null);
                holder.button.setText("去认证");
                holder.button.setClickable(true);
                holder.ll_auth_goTo.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "onClick: ");
                        // position is captured when the row is bound, so after an insert or
                        // removal without a rebind it can point to a different item.
                        itemViewOnClickListener.ivClick(view, position);
                    }
                });
            }
        } else {
            // Rows past index 3 never read the code, so their code may be null.
            holder.button.setBackground(null);
            holder.button.setText("去认证");
            holder.button.setClickable(true);
            holder.ll_auth_goTo.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "onClick: ");
                    itemViewOnClickListener.ivClick(view, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row.
        return authItemList == null ? 0 : authItemList.size();
    }

    /**
     * Looks up the five views once per inflated row, so that binding does not repeat findViewById.
     */
    public class RV_Auth extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;
        private Button button;
        private ImageView iv_goTo;
        private LinearLayout ll_auth_goTo;

        public RV_Auth(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_auth_image);
            textView = itemView.findViewById(R.id.tv_auth_title);
            button = itemView.findViewById(R.id.btn_auth_click);
            iv_goTo = itemView.findViewById(R.id.iv_auth_goTo);
            ll_auth_goTo = itemView.findViewById(R.id.ll_auth_goTo);
        }
    }

    public interface ItemViewOnClickListener {
        void ivClick(View view, int pos);
    }

    public void setItemViewOnClickListener(ItemViewOnClickListener mItemViewOnClickListener) {
        itemViewOnClickListener = mItemViewOnClickListener;
    }
}
