/*
 * Base fragment that obtains the subclass's view model once the view exists and then calls
 * initView, observe and lazyLoadData in that order, so those hooks can already use getMViewModel.
 * It also caches views found by id until the view is destroyed.
 */
package com.welvovel.base.ui;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseVmFragment<VM extends BaseViewModel> extends AbsFragment {
    protected VM mViewModel;
    public Map<Integer, View> findViewCache = new LinkedHashMap<>();

    public boolean isActivityMode() {
        return true;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        findViewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // Only found views are cached; with no root view or an unknown id the result is null, and
        // the lookup runs again on the next call.
        View view = findViewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                if (view != null) {
                    findViewCache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    protected final VM getMViewModel() {
        if (mViewModel != null) {
            return mViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        return null;
    }

    protected final void setMViewModel(VM mViewModel) {
        this.mViewModel = mViewModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In activity mode the model comes from the activity's store and is shared with other
        // fragments of that activity that ask for the same class; otherwise it is scoped to this
        // fragment alone.
        setMViewModel(isActivityMode() ? new ViewModelProvider(requireActivity()).get(viewModelClass()) : new ViewModelProvider(this).get(viewModelClass()));
        initView();
        observe();
        lazyLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public void lazyLoadData() {
    }

    public abstract Class<VM> viewModelClass();

    public abstract void initView();

    public abstract void observe();
}
