/*
 * Hosts a CollectFragment inside the layout's container on a light-mode screen, with
 * CollectViewModel supplied by the base activity. The activity itself loads no data and adds
 * nothing to the base observe step.
 */
package cn.melnoto.main.page.collect;

import cn.melnoto.main.R;

import com.welvovel.base.ui.BaseVmActivity;

public final class CollectActivity extends BaseVmActivity<CollectViewModel> {

    @Override
    protected int getLayoutId() {
        return R.layout.H;
    }

    @Override
    protected boolean getLightMode() {
        return true;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
       // Adds a new fragment every time initView runs; nothing here checks for one already in the
       // container.
       getSupportFragmentManager().beginTransaction()
                .add(R.id.B, new CollectFragment())
                .commit();
    }

    @Override
    protected Class<CollectViewModel> viewModelClass() {
        return CollectViewModel.class;
    }

    @Override
    public void observe() {
        super.observe();
    }

}
