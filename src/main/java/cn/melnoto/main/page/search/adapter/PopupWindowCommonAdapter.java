/*
 * RecyclerView adapter that shows a list of strings as single text rows. onCreateViewHolder and
 * onBindViewHolder hand off to the typed helpers createTextHolder and bindTextHolder. Tapping a
 * row reports its position and string to the listener given through setOnItemClickListener.
 */
package cn.melnoto.main.page.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melnoto.main.R;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowCommonAdapter extends RecyclerView.Adapter {
    private List<String> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private Context context;

    public PopupWindowCommonAdapter(Context context, List<String> items) {
        this.context = context;
        // The list is kept as passed, not copied, and getItemCount reads its current size.
        this.items = items;
    }
    public TextHolder createTextHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aJ, parent, false);
        return new TextHolder(view);
    }

    /**
     * The click handler captures the position used for binding, so rows must be rebound after
     * inserts or removals for reported positions to stay right.
     */
    public void bindTextHolder(TextHolder holder, final int position) {
        holder.textView.setText(this.items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the row is tapped, so setting it after binding still
                // takes effect; it must be set before any tap.
                itemClickListener.onItemClick(position, items.get(position));
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Inner holder that keeps the row's text view so binding needs no lookup.
     */
    public class TextHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.ca);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String content);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createTextHolder.
        bindTextHolder((TextHolder) holder, position);
    }
}
