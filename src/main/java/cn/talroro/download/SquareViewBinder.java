/*
 * Binds SquareItem objects to rows for a MultiType adapter. onCreateViewHolder inflates the row,
 * and its holder looks up the title and icon views once. onBindViewHolder hands each item to
 * bindItem, which sets the text, the icon and a click handler.
 */
package cn.talroro.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.R;

import com.drakeet.multitype.ItemViewBinder;

import java.util.Set;

public class SquareViewBinder extends ItemViewBinder<SquareItem, SquareViewBinder.ViewHolder> {

    private final Set<Integer> selectedIds;

    public SquareViewBinder(Set<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.F, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public void bindItem(ViewHolder viewHolder, SquareItem item) {
        // Storing the item as the row's tag lets code that holds only the View get back to its
        // SquareItem.
        viewHolder.itemView.setTag(item);
        // String.valueOf turns a null title into the text "null" instead of throwing.
        viewHolder.titleView.setText(String.valueOf(item.title));

        // selected takes precedence over iconVisible, and each shows a different image; with
        // neither set, the icon is hidden with GONE.
        if (item.selected) {
            viewHolder.iconView.setImageResource(R.mipmap.i);
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            if (item.iconVisible) {
                viewHolder.iconView.setImageResource(R.mipmap.l);
                viewHolder.iconView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconView.setVisibility(View.GONE);
            }
        }

        // The handler reads item.onClickListener at click time, so a listener assigned after
        // binding is still used, and a null one makes the tap do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.onClickListener != null) {
                    item.onClickListener.onClick(v);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        private TextView titleView;

        ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.aG);
            iconView = (ImageView) view.findViewById(R.id.aI);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, SquareItem item) {
        bindItem((ViewHolder) holder, (SquareItem) item);
    }
}
