package cn.talroro.cast;

import cn.talroro.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yanbo.lib_screen.entity.ClingDevice;

/**
 * Shows each ClingDevice in its own row of the item layout, binding only the friendly name from
 * the device's details into one text view. It starts with no data and is filled through
 * setNewData.
 */
public final class LeDeviceAdapter extends BaseQuickAdapter<ClingDevice, BaseViewHolder> {
    public LeDeviceAdapter() {
        super(R.layout.w, null);
    }

    protected void convertDevice(BaseViewHolder helper, ClingDevice item) {
        String name = item.getDevice().getDetails().getFriendlyName();
        helper.setText(R.id.q, name);
    }

    @Override
    public void convert(final BaseViewHolder baseViewHolder, final ClingDevice item) {
        convertDevice(baseViewHolder, item);
    }
}
