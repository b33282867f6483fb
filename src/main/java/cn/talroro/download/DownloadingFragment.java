/*
 * Shows the view model's downloading tasks in a RecyclerView and lets the user select and delete
 * them. initView wires up the list, its click handlers and two buttons, then asks
 * AllDownloadViewModel to load the tasks. observe connects four LiveData values to the adapter and
 * labels, so the view model drives everything shown here. A tap either toggles the item's
 * selection or starts its download, depending on the adapter's edit mode, and that mode is set
 * from the downloadingAllChecked value rather than kept in the fragment. Deletion goes through a
 * confirmation dialog whose positive button calls deleteDownloadingTasks. Views are looked up
 * through a per-view cache that is emptied when the view is destroyed.
 */
package cn.talroro.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.R;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.AppState;
import com.welvovel.base.ui.AbsDialogFragment;
import com.welvovel.base.ui.BaseVmFragment;
import com.welvovel.base.ui.ComfirmDialogFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jaygoo.library.m3u8downloader.db.table.M3u8DownloadingInfo;

public final class DownloadingFragment extends BaseVmFragment<AllDownloadViewModel> {

    /**
     * The adapter is a field of the fragment, so it and its edit flag outlive a destroyed and
     * recreated view.
     */
    private DownloadingAdapter adapter = new DownloadingAdapter();
    /**
     * Maps a resource id to its view; it is filled lazily by _$_findCachedViewById and emptied in
     * onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private long lastActionTime;


    public DownloadingFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m;
    }

    @Override
    public void initView() {
        ((RecyclerView) _$_findCachedViewById(R.id.ax)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) _$_findCachedViewById(R.id.ax)).setAdapter(adapter);
        // Only requests the list; rows appear when the downloadingTasks observer calls setList.
        getMViewModel().loadDownloadingTasks();
        // A long press calls setDownloadingChecked(false, false) on the view model and returns
        // true, so the press is consumed and no item click follows.
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                viewModelOf(DownloadingFragment.this).setDownloadingChecked(false, false);
                return true;
            }
        });
        // Inflated with a null parent and attachToRoot false; the adapter shows it in place of
        // rows when the list is empty.
        View emptyView = getLayoutInflater().inflate(com.welvovel.base.R.layout.b, null, false);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // In edit mode the tap toggles selection at this position; otherwise it starts
                // that task's download, and requireContext throws if the fragment has no context
                // at that moment.
                if (getAdapter(DownloadingFragment.this).isEditMode()) {
                    AllDownloadViewModel viewModel = viewModelOf(DownloadingFragment.this);
                    viewModel.toggleDownloadingItem(position);
                } else {
                    AllDownloadViewModel viewModel = viewModelOf(DownloadingFragment.this);
                    Context context = DownloadingFragment.this.requireContext();
                    viewModel.startDownload(context, position);
                }
            }
        });

        ((TextView) _$_findCachedViewById(R.id.bb)).setOnClickListener((View.OnClickListener) v -> toggleSelectAll(this, v));
        ((TextView) _$_findCachedViewById(R.id.bc)).setOnClickListener((View.OnClickListener) v -> onDeleteClicked(this, v));

        checkPending();

    }

    @Override
    public void observe() {
        AllDownloadViewModel viewModel = (AllDownloadViewModel) getMViewModel();
        // Every observer is bound to the fragment's lifecycle, and each lambda forwards to a
        // static handler further down.
        viewModel.getDownloadingTasks().observe(this, (Observer<List>) list -> onTasksLoaded(this, list));
        viewModel.getDownloadingEditing().observe(this, (Observer<Boolean>) flag -> onRefreshSignal(this, flag));
        // The boolean from downloadingAllChecked serves as the edit-mode flag, switching the
        // selection marks and a LinearLayout's visibility.
        viewModel.getDownloadingAllChecked().observe(this, (Observer<Boolean>) flag -> onEditModeChanged(this, flag));
        LifecycleOwner owner = this;
        viewModel.getDownloadingCheckedCount().observe(owner, (Observer<Integer>) count -> onSelectedCountChanged(this, count));
    }

    @Override
    public void onDestroyView() {
        // Clearing the cache after the view is destroyed keeps later lookups from returning views
        // of the old hierarchy once a new one is created.
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public Class<AllDownloadViewModel> viewModelClass() {
        return AllDownloadViewModel.class;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        // A miss searches the current root view and stores only non-null results; with no root
        // view, null is returned and nothing is cached, so a later call tries again.
        Map<Integer, View> map = this.viewCache;
        View view = map.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 != null) {
                view = view2.findViewById(i);
                if (view != null) {
                    map.put(i, view);
                }
            } else {
                view = null;
            }
        }
        return view;
    }


    public final void showDeleteConfirm() {
        ComfirmDialogFragment dialogFragment = new ComfirmDialogFragment("确定", "取消", "确定要删除吗？");
        if (!dialogFragment.isAdded()) {
            dialogFragment.show(getChildFragmentManager(), "ComfirmDialogFragment");
        }
        AbsDialogFragment.DialogCallback dialogCallback = new AbsDialogFragment.DialogCallback() {
            @Override
            public void onResult(int dialogId, Object data, Object reserve) {
                // Only the positive button's id deletes; any other result id leaves the tasks
                // untouched.
                if (dialogId == com.welvovel.base.R.id.btn_dialog_positive) {
                    viewModelOf(DownloadingFragment.this).deleteDownloadingTasks();
                } else if (dialogId != R.id.bv) {
                }
            }
        };
        // DialogFragment.show commits its transaction asynchronously, so setting the listener
        // right after it still happens before the dialog can deliver a click.
        dialogFragment.setListener(dialogCallback);
    }

    private static final class DownloadingAdapter extends BaseQuickAdapter<M3u8DownloadingInfo, BaseViewHolder> {

        /**
         * Read while binding each row to show or hide its selection mark.
         */
        private boolean editMode;

        public DownloadingAdapter() {
            super(R.layout.C, null);
        }

        public final void setEditMode(boolean editMode) {
            this.editMode = editMode;
            // Rebinds every row so that the selection marks appear or disappear together.
            notifyDataSetChanged();
        }

        public final boolean isEditMode() {
            return this.editMode;
        }

        protected void bindDownloadItem(BaseViewHolder baseViewHolder, M3u8DownloadingInfo m3u8DownloadingInfo) {
            // The text stays empty for a state outside -1 to 6, leaving the status line blank.
            String text = "";

            // 设置封面
            ImageView ivCover = (ImageView) baseViewHolder.getView(R.id.R);
            RequestBuilder<Drawable> imageViewShape = com.bumptech.glide.Glide.with(baseViewHolder.itemView).load(m3u8DownloadingInfo.getTaskPoster());
            // RoundedCorners takes its radius in pixels, so 8 is not scaled for screen density.
            RequestBuilder<Drawable> drawable = imageViewShape.apply((com.bumptech.glide.request.BaseRequestOptions<?>) RequestOptions.bitmapTransform((Transformation) new RoundedCorners(8)));
            drawable.into(ivCover);

            // 任务名称
            baseViewHolder.setText(R.id.cg, (CharSequence) m3u8DownloadingInfo.getTaskName());

            // 下载状态文本
            switch (m3u8DownloadingInfo.getTaskState()) {
                case -1:
                    text = "排队中";
                    break;
                case 0:
                    text = "连接中";
                    break;
                case 1:
                    text = "准备中";
                    break;
                case 2:
                    text = "下载中：" + m3u8DownloadingInfo.getTaskSize() + "%";
                    break;
                case 3:
                    text = "下载完成";
                    break;
                case 4:
                    text = "下载出错";
                    break;
                case 5:
                    text = "下载暂停";
                    break;
                case 6:
                    text = "空间不足";
                    break;
            }
            // 进度条
            ((android.widget.ProgressBar) baseViewHolder.getView(R.id.aj)).setProgress(m3u8DownloadingInfo.getTaskSize());
            // 状态文字
            baseViewHolder.setText(R.id.cb, (CharSequence) text);

            // 控制选择框显示与选中状态
            ImageView cbTaskSelect = baseViewHolder.getView(R.id.Q);
            boolean visible = editMode;
            cbTaskSelect.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The selected state mirrors isChecked even while the mark is hidden, so it is already
            // correct when edit mode turns on.
            cbTaskSelect.setSelected(m3u8DownloadingInfo.isChecked());
        }

        @Override
        public void convert(BaseViewHolder helper, M3u8DownloadingInfo item) {
            bindDownloadItem(helper, item);
        }
    }

    /**
     * Static accessors let the anonymous listeners in initView and showDeleteConfirm reach the
     * enclosing fragment's view model and adapter.
     */
    public static final AllDownloadViewModel viewModelOf(DownloadingFragment fragment) {
        return fragment.getMViewModel();
    }

    public static final DownloadingAdapter getAdapter(DownloadingFragment fragment) {
        return fragment.adapter;
    }

    private static void toggleSelectAll(DownloadingFragment fragment, View view) {
        fragment.getMViewModel().toggleAllDownloading();
    }

    private static void onDeleteClicked(DownloadingFragment fragment, View view) {
        fragment.showDeleteConfirm();
    }

    private static void onTasksLoaded(DownloadingFragment fragment, List list) {
        // setList replaces the adapter's data with the new list in one step.
        fragment.adapter.setList(list);
    }

    private static void onRefreshSignal(DownloadingFragment fragment, Boolean flag) {
        String tag = "download";
        String msg = "刷新";
        Log.e(tag, msg);
        // Rebinds every row so that changes made directly on the items, such as state and
        // taskSize, are drawn.
        fragment.adapter.notifyDataSetChanged();
    }

    private static void onEditModeChanged(DownloadingFragment fragment, Boolean flag) {
        fragment.adapter.setEditMode(flag);
        LinearLayout layout = (LinearLayout) fragment._$_findCachedViewById(R.id.an);
        int visibility = flag ? View.VISIBLE : View.GONE;
        layout.setVisibility(visibility);
    }

    private static void onSelectedCountChanged(DownloadingFragment fragment, Integer count) {
        // 更新删除按钮文案
        TextView deleteBtn = (TextView) fragment._$_findCachedViewById(R.id.bc);
        // For example, a count of 2 gives 删除（2）.
        deleteBtn.setText("删除（" + count + "）");

        // 更新全选/取消全选按钮文案
        boolean isAllSelected = count >= fragment.getMViewModel().getDownloadingCount();

        TextView selectAllBtn = (TextView) fragment._$_findCachedViewById(R.id.bb);
        if (isAllSelected) {
            selectAllBtn.setText("取消全选");
        } else {
            selectAllBtn.setText("全选");
        }

        // Rebinds rows so each selection mark is redrawn after the count changes.
        fragment.adapter.notifyDataSetChanged();
    }

    private void checkPending() {
        int index = 15;
        String tag = AppState.instance.getAdTag(index);
        boolean isEmpty = TextUtils.isEmpty(tag);
        if (!isEmpty) {
            touchTimestamp();
        }
    }

    private void touchTimestamp() {
        System.currentTimeMillis();
    }

}
