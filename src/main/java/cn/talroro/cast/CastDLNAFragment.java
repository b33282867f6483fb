/*
 * Lists discovered casting devices and lets the user pick one. initView binds the RecyclerView to
 * LeDeviceAdapter, wires row clicks and the close button, then asks the PlayerViewModel to refresh
 * devices. observe forwards each new device list from the view model into the adapter. Picking a
 * row turns casting on, stores the device as DeviceManager's current device and passes it to
 * selectDevice. Views are found through a per-id cache that is emptied in onDestroyView.
 */
package cn.talroro.cast;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.PlayerViewModel;
import cn.talroro.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welvovel.base.ui.BaseVmFragment;
import com.yanbo.lib_screen.entity.ClingDevice;
import com.yanbo.lib_screen.manager.DeviceManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("NullableProblems")
public final class CastDLNAFragment extends BaseVmFragment<PlayerViewModel> {
    private LeDeviceAdapter adapter = new LeDeviceAdapter();

    public LeDeviceAdapter getAdapter() {
        return adapter;
    }

    private static void onCloseClick(final CastDLNAFragment fragment, View v) {
        fragment.getMViewModel().showCastPanel(false);
    }

    /**
     * A null list is ignored, so the adapter keeps showing the last devices it was given.
     */
    private static void onDevicesChanged(final CastDLNAFragment fragment, List<ClingDevice> list) {
        if (list != null) {
            fragment.adapter.setNewData(list);
        }
    }

    @Override
    public Class<PlayerViewModel> viewModelClass() {
        return PlayerViewModel.class;
    }

    public void initView() {
        ((RecyclerView) _$_findCachedViewById(R.id.av)).setLayoutManager(new LinearLayoutManager(getMContext()));
        ((RecyclerView) _$_findCachedViewById(R.id.av)).setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Positions past the end of the current data are skipped, so a click on a row no
                // longer backed by data does nothing.
                if (position < getAdapter().getData().size()) {
                    CastDLNAFragment.viewModelOf(CastDLNAFragment.this).setCasting(true);
                    DeviceManager.getInstance().setCurrClingDevice(getAdapter().getData().get(position));
                    CastDLNAFragment.viewModelOf(CastDLNAFragment.this)
                            .selectDevice(getAdapter().getData().get(position));
                }
            }
        });
        ((ImageView) _$_findCachedViewById(R.id.l)).setOnClickListener(v -> onCloseClick(
                CastDLNAFragment.this, v));
        // Discovery is requested each time the view is built, after the click handlers are set.
        searchDevices();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void searchDevices() {
        getMViewModel().refreshDevices();
    }

    /**
     * The observer is bound to this fragment's lifecycle through observe(this, ...).
     */
    public void observe() {
        ((PlayerViewModel) getMViewModel()).getDevicesLive().observe(this, list -> onDevicesChanged(
                CastDLNAFragment.this, list));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.l;
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view for the id, or else looks it up in the root view and caches only a
     * hit. It returns null when the fragment has no view yet or the id isn't found, and such
     * misses are looked up again on the next call.
     */
    public View _$_findCachedViewById(final int i) {
        View currentView = this.viewCache.get(i);
        if (currentView == null) {
            View view = getView();
            if (view != null) {
                currentView = view.findViewById(i);
                if (currentView != null) {
                    this.viewCache.put(i, currentView);
                } else {
                    currentView = null;
                }
            } else {
                currentView = null;
            }
        }
        return currentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied after the view is torn down, so a later view never gets handles to
        // views of the destroyed hierarchy.
        _$_clearFindViewByIdCache();
    }

    public static final PlayerViewModel viewModelOf(CastDLNAFragment fragment) {
        return fragment.getMViewModel();
    }
}
