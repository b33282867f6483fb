/*
 * Tracks which adapter positions of one RecyclerView have been shown and tells a listener about
 * each position the first time it is seen. bindRecycler clears the record and hooks both scrolling
 * and global layout to check. check reads the visible range from the LinearLayoutManager and
 * reports positions that are not yet in the set. Nothing is reported or recorded until a listener
 * is set.
 */
package cn.melnoto.main.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports each adapter position of a RecyclerView the first time it comes into view (on layout and
 * on scroll), once per bound RecyclerView.
 */
public final class RecyclerExposureHelper {

    /** Told about every newly shown position. */
    public interface ExposureListener {
        void onExposure(int position);
    }

    private final Set<Integer> exposed = new HashSet<>();
    private ExposureListener exposureListener;
    private RecyclerView recyclerView;

    /**
     * Each call adds new listeners without removing earlier ones and clears the set, so binding
     * again reports every visible position anew.
     */
    public void bindRecycler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        exposed.clear();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                check();
            }
        });
        // The layout listener catches items shown without any scroll, such as the first screen
        // after data arrives.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::check);
    }

    public void setExposureListener(ExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    private void check() {
        if (recyclerView == null || exposureListener == null) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) return; // GridLayoutManager is one too
        LinearLayoutManager linear = (LinearLayoutManager) manager;
        int first = linear.findFirstVisibleItemPosition(), last = linear.findLastVisibleItemPosition();
        // NO_POSITION means no item is laid out, for example with an empty adapter.
        if (first == RecyclerView.NO_POSITION) return;
        for (int i = first; i <= last; i++) {
            // Set.add returns false for a position already reported, so scrolling from 0..5 to
            // 3..8 reports only 6, 7 and 8.
            if (exposed.add(i)) exposureListener.onExposure(i);
        }
    }
}
