/*
 * Binds a list of selectDo entries to a RecyclerView grid, each cell being an icon and a title
 * inflated from item_person. The caller supplies the list and may register an ItemOnClickListener
 * at any time. On every bind, the cell's root view gets a click handler that forwards the clicked
 * view and the holder's current adapter position to that listener. The list is read on each bind
 * and count, so changes to it appear after the usual notify calls.
 */
package com.alrevio.ifzxh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.bean.selectDo;

import java.util.List;

/**
 * “我的”页面的功能格子
 */
public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.RV_Person> {
    /**
     * Held by reference, not copied. A null list reports zero items, so onBindViewHolder never
     * reads it.
     */
    private List<selectDo> list;
    private Context context;
    private ItemOnClickListener itemOnClickListener;

    public PersonAdapter(Context mContext, List<selectDo> list) {
        this.list = list;
        this.context = mContext;
    }

    /**
     * May be called before or after the adapter is attached, because handlers look the listener up
     * at click time rather than at bind time.
     */
    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public RV_Person onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_person, parent, false);
        return new RV_Person(view);
    }

    @Override
    public void onBindViewHolder(final RV_Person holder, int position) {
        holder.iv_person.setImageResource(list.get(position).getImage());
        holder.tv_person.setText(list.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before a listener is set are dropped silently.
                if (itemOnClickListener != null) {
                    // Reads the position when the click happens, not the position captured at
                    // bind, so it stays right after inserts or moves. It is
                    // RecyclerView.NO_POSITION (-1) while the item is being removed.
                    itemOnClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class RV_Person extends RecyclerView.ViewHolder {
        ImageView iv_person;
        TextView tv_person;

        RV_Person(View itemView) {
            super(itemView);
            iv_person = (ImageView) itemView.findViewById(R.id.iv_person);
            tv_person = (TextView) itemView.findViewById(R.id.tv_person);
        }
    }

    public interface ItemOnClickListener {
        void onItemClick(View view, int position);
    }
}
