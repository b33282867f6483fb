/*
 * Turns the callbacks of one m3u8 download task into state and progress on a single
 * M3u8DownloadingInfo. After each visible change it posts true on the view model's
 * downloadingEditing LiveData so that the observing list redraws. The item and view model given to
 * the constructor are read back through two WeakDelegate instances, and each callback fetches them
 * again through resolveItem or resolveViewModel. The state values written here are ones the
 * downloading list's adapter maps to text: -1 queued, 2 downloading with a percentage, 4 error and
 * 5 paused. lastProgress is shared by onDownloading and onProgress, and only onProgress moves it
 * forward.
 */
package cn.talroro.download;

import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.welvovel.base.util.WeakDelegate;
import com.welvovel.base.util.WeakDelegateKt;

import jaygoo.library.m3u8downloader.OnTaskDownloadListener;
import jaygoo.library.m3u8downloader.bean.M3U8;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.control.DownloadPresenter;
import jaygoo.library.m3u8downloader.db.table.M3u8DownloadingInfo;

public final class DownloadTaskListener implements OnTaskDownloadListener {

    private final String tag = "DOWNLOAD";

    private final M3u8DownloadingInfo taskInfo;

    private final AllDownloadViewModel viewModel;

    /**
     * Last whole percent at which onProgress refreshed the list; it starts at 0, so the first
     * refresh waits until progress reaches 1.
     */
    private int lastProgress;

    private final WeakDelegate viewModelDelegate;

    private final WeakDelegate itemDelegate;

    /**
     * Property descriptors passed as the second argument to WeakDelegate.getValue; index 0 goes
     * with the view model and index 1 with the item, so the order must match resolveViewModel and
     * resolveItem.
     */
    static final KProperty<Object>[] propertyDelegates = new KProperty[]{(KProperty) Reflection.property1((PropertyReference1) (new PropertyReference1Impl(DownloadTaskListener.class, "mViewModel", "getMViewModel()Lcn/talroro/download/AllDownloadViewModel;", 0))), (KProperty) Reflection.property1((PropertyReference1) (new PropertyReference1Impl(DownloadTaskListener.class, "mItem", "getMItem()Ljaygoo/library/m3u8downloader/db/table/M3u8DownloadingInfo;", 0)))};

    public final M3u8DownloadingInfo getDownloadInfo() {
        return this.taskInfo;
    }

    public final AllDownloadViewModel getViewModel() {
        return this.viewModel;
    }

    /**
     * Each delegate gets a lambda that reads the matching field, so resolveViewModel and
     * resolveItem reach the objects stored here through WeakDelegate.
     */
    public DownloadTaskListener(M3u8DownloadingInfo downloadInfo, AllDownloadViewModel viewModel) {
        this.taskInfo = downloadInfo;
        this.viewModel = viewModel;
        this.viewModelDelegate = WeakDelegateKt.weak(() -> getViewModel());
        this.itemDelegate = WeakDelegateKt.weak(() -> getDownloadInfo());
    }

    /**
     * The callbacks treat this result as possibly null and skip their update when it is.
     */
    public final AllDownloadViewModel resolveViewModel() {
        return (AllDownloadViewModel) this.viewModelDelegate.getValue(this, propertyDelegates[0]);
    }

    public final M3u8DownloadingInfo resolveItem() {
        return (M3u8DownloadingInfo) this.itemDelegate.getValue(this, propertyDelegates[1]);
    }

    /** 下载中，按分片数计算进度并保存 */
    @Override
    public void onDownloading(M3U8Task task, long itemSize, long totalSize, int totalCount, int currentCount, String extra) {
        String tag = "DOWNLOAD";
        String msg = "onDownloading";
        Log.e(tag, msg);

        // Share of segments done, as a float percentage; for example, 12 of 48 segments gives
        // 25.0. If both counts are 0 the division gives NaN, the comparison below is false and
        // nothing is saved.
        float progress = currentCount * 1.0F / totalCount * 100;
        // lastProgress is advanced only by onProgress, so this one-point threshold is measured
        // from the last whole percent that onProgress recorded.
        if (progress - this.lastProgress >= 1.0F) {
            task.setProgress(progress);
            DownloadPresenter.saveProgress2DB(task);
        }
    }

    @Override
    public void onStartDownload(int totalCount, int currentCount) {
        String tag = "DOWNLOAD";
        String msg = "onStartDownload";
        Log.e(tag, msg);

        M3u8DownloadingInfo downloadingInfo = resolveItem();
        if (downloadingInfo != null) {
            // 2 is the state the list shows as downloading, followed by the percent held in
            // taskSize.
            int state = 2;
            downloadingInfo.setTaskState(state);
        }
    }

    @Override
    public void onProgress(M3U8Task task) {
        // 输出当前进度日志
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("onProgress");

        if (task != null) {
            float progress = task.getProgress();
            Float progressObj = Float.valueOf(progress);
            logBuilder.append(progressObj);
        } else {
            logBuilder.append((Object) null);
        }

        String tag = "DOWNLOAD";
        String msg = logBuilder.toString();
        Log.e(tag, msg);

        // This lookup only logs when the item cannot be resolved; the update below looks it up
        // again and checks it each time.
        M3u8DownloadingInfo holder = resolveItem();
        if (holder == null) {
            String tag1 = "DOWNLOAD";
            String msg1 = "回收";
            Log.e(tag1, msg1);
        }

        // 进度每增加 1% 才更新一次
        if (task != null) {
            float progressFloat = task.getProgress();
            // The cast truncates toward zero, so 37.9 becomes 37.
            int progress = (int) progressFloat;

            // Example: with lastProgress 36, a progress of 37.9 gives 37 and passes, so the list
            // refreshes; a later 37.5 gives 37 again and is skipped, which limits refreshes to one
            // per whole percent.
            if (progress - this.lastProgress >= 1) {

                // 状态设为下载中
                holder = resolveItem();
                if (holder != null) {
                    int downloadingState = 2;
                    holder.setTaskState(downloadingState);
                }

                // 更新进度
                holder = resolveItem();
                if (holder != null) {
                    // taskSize holds the whole percent here; the adapter feeds it to both the
                    // progress bar and the status text.
                    holder.setTaskSize(progress);
                }

                // 通知列表刷新
                AllDownloadViewModel viewModel = resolveViewModel();
                if (viewModel != null) {
                    MutableLiveData<Boolean> mutableLiveData = viewModel.getDownloadingEditing();
                    if (mutableLiveData != null) {
                        // postValue is used because LiveData allows it from any thread; the
                        // fragment's observer on this LiveData calls notifyDataSetChanged.
                        mutableLiveData.postValue(true);
                    }
                }

                // 记录本次进度
                this.lastProgress = progress;
            }
        }
    }

    /** 下载开始 */
    @Override
    public void onStart() {
        String tag = "DOWNLOAD";
        String msg = "onStart";
        Log.e(tag, msg);

        // 状态设为排队中
        M3u8DownloadingInfo holder = this.resolveItem();
        if (holder != null) {
            int state = -1;
            holder.setTaskState(state);
        }
    }

    /** 暂停 */
    @Override
    public void onPause(M3U8Task task) {

        String tag = "DOWNLOAD";
        String msg = "onPause";
        Log.e(tag, msg);

        // 状态设为暂停
        M3u8DownloadingInfo holder = resolveItem();
        if (holder != null) {
            // The list adapter renders 5 as paused.
            int pauseState = 5;
            holder.setTaskState(pauseState);
        }

        // 通知列表刷新
        AllDownloadViewModel viewModel = resolveViewModel();
        if (viewModel != null) {
            MutableLiveData<Boolean> mutableLiveData = viewModel.getDownloadingEditing();
            if (mutableLiveData != null) {
                mutableLiveData.postValue(true);
            }
        }

        DownloadPresenter.saveState2DB(task);
    }

    /** 监听 */
    @Override
    public void onListen() {
        String tag = "DOWNLOAD";
        String msg = "onListen";
        Log.e(tag, msg);

        // 状态设为排队中
        M3u8DownloadingInfo holder = resolveItem();
        if (holder != null) {
            int waitingState = -1;
            holder.setTaskState(waitingState);
        }
    }

    /** 错误回调 */
    @Override
    public void onError(Throwable error) {

        String tag = "DOWNLOAD";
        String msg = "onError";
        Log.e(tag, msg);

        // 状态设为出错
        M3u8DownloadingInfo holder = resolveItem();
        if (holder != null) {
            int errorState = 4;
            holder.setTaskState(errorState);
        }

        // 通知列表刷新
        AllDownloadViewModel viewModel = resolveViewModel();
        if (viewModel != null) {
            MutableLiveData<Boolean> mutableLiveData = viewModel.getDownloadingEditing();
            if (mutableLiveData != null) {
                mutableLiveData.postValue(true);
            }
        }
    }

    /** 下载成功 */
    @Override
    public void onSuccess(M3U8 m3U8) {

        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("onSuccess ");

        if (m3U8 != null) {
            String size = m3U8.getFormatFileSize();
            logBuilder.append(size);
        } else {
            logBuilder.append((Object) null);
        }

        String tag = "DOWNLOAD";
        String msg = logBuilder.toString();
        Log.e(tag, msg);

        // Removal happens only when the view model resolves; otherwise the callback just logs.
        AllDownloadViewModel viewModel = resolveViewModel();
        if (viewModel != null) {
            // holder 可能为空
            M3u8DownloadingInfo holder = resolveItem();
            viewModel.removeDownloading(holder);
        }
    }

}
