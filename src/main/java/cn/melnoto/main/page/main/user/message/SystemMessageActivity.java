/*
 * Shows the system notices screen: a dark-on-light header titled 系统通知 over MyMessageFragment,
 * which is added into R.id.X once. The header's right text follows the view model's edit mode, and
 * the header action writes edit mode back through the same view model.
 */
package cn.melnoto.main.page.main.user.message;

import cn.melnoto.main.R;

import com.welvovel.base.ui.BaseVmActivity;

/**
 * 消息-系统通知: hosts MyMessageFragment, which shares this screen's SystemMessageViewModel; the
 * header's "编辑"/"取消" switches edit mode.
 */
public final class SystemMessageActivity extends BaseVmActivity<SystemMessageViewModel> {

    @Override
    protected int getLayoutId() {
        return R.layout.m;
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
        setHeadTitle("系统通知");
        setHeadTitleColor(R.color.a);
        setBackIsWhite(false);
        // The fragment is added only while the container is empty, because after a recreation the
        // fragment manager restores the old one and adding again would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.X) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.X, new MyMessageFragment()).commit();
        }
    }

    @Override
    public void observe() {
        super.observe();
        // A null value counts as not editing, so the header reads 编辑 until edit mode is set true.
        getMViewModel().getEditMode().observe(this, editing -> setHeadRightText(Boolean.TRUE.equals(editing) ? "取消" : "编辑"));
    }

    @Override
    public void onActionClick() {
        // Calls setEditMode with both arguments false, and the header text then follows through
        // the observer in observe.
        getMViewModel().setEditMode(false, false);
    }

    @Override
    protected Class<SystemMessageViewModel> viewModelClass() {
        return SystemMessageViewModel.class;
    }
}
