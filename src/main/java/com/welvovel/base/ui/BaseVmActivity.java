/*
 * Base activity that creates one view model of the subclass's type and connects its toast text,
 * submitting flag and error-dialog flag to UI reactions. It also tracks resumes so subclasses can
 * reload lazily. In main the order is view model, initView, observe, initData, then the
 * error-dialog observer, so initView and initData can already call getMViewModel. lazyLoadData
 * runs on each resume except the first.
 */
package com.welvovel.base.ui;

import com.welvovel.base.ErrorHttpDialog;
import com.welvovel.base.R;
import com.welvovel.base.ext.ToastKt;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.UninitializedPropertyAccessException;

/**
 * Encapsulation of {@link Activity} with {@link ViewModel}.
 * Note: This {@link BaseVmActivity} only support single ViewModel of one Activity.
 */
public abstract class BaseVmActivity<VM extends BaseViewModel> extends AbsActivity {

    protected VM mViewModel;

    protected VM getMViewModel() {
        if (mViewModel == null) {
            throw new UninitializedPropertyAccessException("lateinit property mViewModel has not been initialized");
        }
        return mViewModel;
    }

    /**
     * Returns true when the view model is set.
     */
    public final boolean hasViewModel() {
        // Lets callers check for a view model before getMViewModel, which throws while it is null.
        return mViewModel != null;
    }

    protected void setMViewModel(VM viewModel) {
        mViewModel = viewModel;
    }

    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    @Override
    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int viewId) {
        // Searches the whole activity content and caches only non-null results, so a missing id is
        // searched again on every call.
        View view = _$_findViewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                _$_findViewCache.put(viewId, view);
            }
        }
        return view;
    }

    /**
     * 延迟加载标识量
     */
    private boolean lazyLoaded;

    public final boolean getLazyLoaded() {
        return this.lazyLoaded;
    }

    public final void setLazyLoaded(boolean lazyLoaded) {
        this.lazyLoaded = lazyLoaded;
    }

    protected abstract Class<VM> viewModelClass();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 使所有子类都具有延迟加载能力
     */
    public void lazyLoadData() {

    }

    /**
     * 事件监听
     */
    public void observe() {
        VM viewModel = getMViewModel();
        viewModel.getToastStr().observe(this, (s) -> {
            // Null and empty strings are ignored, so clearing the value does not show a blank
            // toast.
            if (s != null && s.length() != 0) {
                ToastKt.showToast(this, s);
            }
        });
        viewModel.getSubmitting().observe(this, (it) -> {
            // The Boolean is unboxed here, so this LiveData must only carry true or false.
            if (it) {
                BaseVmActivity.this.showProgressDialog(R.string.b);

            } else {
                BaseVmActivity.this.hideProgressDialog();
            }
        });
    }

    @Override
    protected void main(Bundle bundle) {
        // Scoped to this activity, so the same instance comes back after a configuration change.
        setMViewModel(new ViewModelProvider(this).get(viewModelClass()));
        this.initView();
        this.observe();
        this.initData();
        // Registered after initData, so a true value set during initData is still delivered once
        // the activity becomes active.
        getMViewModel().get_showDialog().observe(this,
                (value) -> {
                    // Only true shows the error dialog, and it is set back to false once shown, so
                    // an activity recreated later does not get the same error again.
                    if (!Boolean.TRUE.equals(value)) {
                        return;
                    }
                    getMViewModel().get_showDialog().setValue(false);
                    com.lxj.xpopup.XPopup.Builder builder = new com.lxj.xpopup.XPopup.Builder(BaseVmActivity.this);
                    // Neither a touch outside the dialog nor the back key dismisses the error
                    // dialog.
                    builder.dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(new ErrorHttpDialog(BaseVmActivity.this)).show();
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after creation only sets the flag. The second, for example after
        // returning from another activity, calls lazyLoadData, and so does every later one.
        if (!this.lazyLoaded) {
            this.lazyLoaded = true;
        } else {
            this.lazyLoadData();
        }
    }
}
