/*
 * Feeds notification rows to the easyrecyclerview CommonAdapter. The library asks
 * createCustomViewHolder for a holder, then calls bindCustomViewHolder with each
 * NotesData.DataBean to fill in its time and detail text.
 */
package com.alrevio.ifzxh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.bean.NotesData;
import com.zly.www.easyrecyclerview.adapter.CommonAdapter;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

/**
 * 画面级别：通知列表
 * 画面简单说明：通知列表
 */

public class ERVNotesAdapter extends CommonAdapter<NotesData.DataBean, ERVNotesAdapter.ERVH_Notes> {
    @Override
    public ERVH_Notes createCustomViewHolder(ViewGroup parent, int viewType) {
        // Uses the same item_note layout and view ids as NoteAdapter. Inflating without a parent
        // drops the layout parameters on the root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, null, false);
        return new ERVH_Notes(view);
    }

    @Override
    public void bindCustomViewHolder(ERVH_Notes holder, NotesData.DataBean note, int position) {
        holder.date.setText(note.getShowTime());
        holder.content.setText(note.getPushDetails());
    }

    class ERVH_Notes extends BaseViewHolder {
        private TextView date;
        private TextView content;

        public ERVH_Notes(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.tv_note_time);
            content = (TextView) itemView.findViewById(R.id.tv_notelist_content);
        }
    }
}
