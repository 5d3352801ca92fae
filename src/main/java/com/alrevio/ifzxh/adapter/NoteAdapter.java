/*
 * Plain RecyclerView adapter that shows each NotesData.DataBean's time and details in an item_note
 * row. It uses the same layout and view ids that ERVNotesAdapter binds.
 */
package com.alrevio.ifzxh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.bean.NotesData;

import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.VH_Note> {
    private List<NotesData.DataBean> notesDataList;
    private Context mContext;

    /**
     * Keeps the caller's list by reference rather than copying it, so later edits to that list
     * show after a notify call.
     */
    public NoteAdapter(List<NotesData.DataBean> notes, Context context) {
        mContext = context;
        notesDataList = notes;
    }

    @Override
    public VH_Note onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, null, false);
        return new VH_Note(view);
    }

    @Override
    public void onBindViewHolder(VH_Note holder, int position) {
        // position must be below getItemCount; RecyclerView ensures this as long as the count
        // matches the list.
        holder.date.setText(notesDataList.get(position).getShowTime());
        holder.content.setText(notesDataList.get(position).getPushDetails());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called.
        return notesDataList == null ? 0 : notesDataList.size();
    }

    public class VH_Note extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView content;

        public VH_Note(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.tv_note_time);
            content = (TextView) itemView.findViewById(R.id.tv_notelist_content);
        }
    }
}
