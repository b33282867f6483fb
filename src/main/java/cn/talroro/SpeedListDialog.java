/*
 * Shows a right-side, full-height list of playback speeds and marks the selected one in another
 * color. The constructor clamps the index passed in, and the adapter colors the row at that index.
 * A tap calls back only for a different row and dismisses either way. The callback gets the row
 * position, which is also the index into SPEEDS.
 */
package cn.talroro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Playback speed picker shown full height at the right. The index is the one of
 * LocalVideoController.getSpeedFloat (0 = 3.0X ... 4 = 1.0X ... 6 = 0.5X; -1 counts as 1.0X);
 * picking another speed reports its index and closes the dialog.
 */
public final class SpeedListDialog extends Dialog {
    /**
     * Order matters: row positions are the indexes callers pass in and get back, so inserting a
     * speed shifts them all.
     */
    private static final String[] SPEEDS = {"3.0X", "2.0X", "1.5X", "1.25X", "1.0X", "0.75X", "0.5X"};
    private final int selectedIndex;
    private final IndexCallback listener;

    public SpeedListDialog(Context context, int selectedIndex, IndexCallback listener) {
        super(context, R.style.e);
        // Out-of-range values fall back to 4, the 1.0X row, so -1 and 7 both mark 1.0X.
        this.selectedIndex = selectedIndex < 0 || selectedIndex >= SPEEDS.length ? 4 : selectedIndex;
        this.listener = listener;
        // The content is set here, before onCreate, which then looks up the list inside it.
        setContentView(R.layout.g);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Top and end gravity with full height pins the window to the right edge, or to the left
        // in right-to-left layouts.
        params.gravity = Gravity.TOP | Gravity.END;
        getWindow().setAttributes(params);
        SpeedAdapter adapter = new SpeedAdapter();
        adapter.setOnItemClickListener((a, view, position) -> {
            // Tapping the row that is already marked reports nothing and only closes the dialog.
            if (position != selectedIndex) {
                listener.onIndexChanged(position);
            }
            dismiss();
        });
        RecyclerView list = findViewById(R.id.au);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    private final class SpeedAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        SpeedAdapter() {
            // Arrays.asList gives a fixed-size view over SPEEDS, and the ArrayList copy keeps the
            // adapter's data apart from the array.
            super(R.layout.x, new ArrayList<>(Arrays.asList(SPEEDS)));
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            holder.setText(R.id.aP, item);
            // Rows compare their layout position with selectedIndex, which is fixed in range 0..6,
            // so exactly one row gets color a.
            holder.setTextColor(R.id.aP, ColorUtils.getColor(holder.getLayoutPosition() == selectedIndex ? R.color.a : R.color.g));
        }
    }
}
