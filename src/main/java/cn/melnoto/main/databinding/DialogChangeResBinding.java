/*
 * View binding for a layout whose root is a ConstraintLayout holding a RecyclerView; bind looks up
 * that child and builds the binding through the private constructor.
 */
package cn.melnoto.main.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.melnoto.main.R;

public final class DialogChangeResBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final RecyclerView recyclerView;

    private DialogChangeResBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    /**
     * Casts the given view to ConstraintLayout, so it must be that layout's root; a missing
     * R.id.bR child throws NullPointerException naming the resource.
     */
    public static DialogChangeResBinding bind(View view) {
        int id = R.id.bR;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
        if (recyclerView != null) {
            return new DialogChangeResBinding((ConstraintLayout) view, recyclerView);
        }
        throw new NullPointerException(("Missing required view with ID: ".concat(view.getResources().getResourceName(id))));
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
