/*
 * Backs the downloads screen with two lists read from the M3U8 database: finished tasks and tasks
 * still downloading. Each list is published through LiveData together with an all-checked flag and
 * a checked count for multi-select editing. Selection is kept in each item's own checked flag, and
 * every select, unselect or toggle recounts the list and republishes the count. Each in-progress
 * task that is loaded or started gets a DownloadTaskListener, also kept in activeListeners so
 * clearListeners can detach it later. The load methods must run before any selection call, because
 * those read the list without a null check.
 */
package cn.talroro.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ThreadUtils;
import com.welvovel.base.ui.BaseViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jaygoo.library.m3u8downloader.M3U8DownloaderPro;
import jaygoo.library.m3u8downloader.M3U8Library;
import jaygoo.library.m3u8downloader.control.DownloadPresenter;
import jaygoo.library.m3u8downloader.db.M3U8dbManager;
import jaygoo.library.m3u8downloader.db.table.M3u8DoneInfo;
import jaygoo.library.m3u8downloader.db.table.M3u8DownloadingInfo;

public final class AllDownloadViewModel extends BaseViewModel {
    /**
     * Holds the size of the finished list as of the last loadDoneTasks. Toggles don't change it,
     * and toggleAllDone compares the checked count against it.
     */
    private int doneCount;
    private MutableLiveData<List<M3u8DoneInfo>> doneTasks = new MutableLiveData<>();
    private MutableLiveData<Boolean> doneAllChecked = new MutableLiveData<>();
    private MutableLiveData<Integer> doneCheckedCount = new MutableLiveData<>();

    public MutableLiveData<List<M3u8DoneInfo>> getDoneTasks() {
        return doneTasks;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public MutableLiveData<Boolean> getDoneAllChecked() {
        return doneAllChecked;
    }

    public MutableLiveData<Integer> getDoneCheckedCount() {
        return doneCheckedCount;
    }

    /**
     * With force, the flag becomes check. Without it, the current flag is flipped, with a missing
     * value counting as false, so the first unforced call sets true. Turning the flag off also
     * unchecks every finished item, while turning it on checks none.
     */
    public void setDoneChecked(boolean force, boolean check) {
        Boolean value = doneAllChecked.getValue();
        boolean b = value == null ? false : value;
        boolean toggle = !b;
        boolean allChecked = force ? check : toggle;
        doneAllChecked.setValue(allChecked);
        if (!allChecked) {
            unselectAllDone();
        }
    }

    /**
     * Reads all rows on the calling thread and publishes them with setValue, which LiveData allows
     * only on the main thread. Selection is then reset to none.
     */
    public void loadDoneTasks() {
        List<M3u8DoneInfo> doneList = M3U8dbManager.getInstance(M3U8Library.context).doneDao().getAll();
        doneTasks.setValue(doneList);
        doneCount = doneList.size();
        setDoneChecked(true, false);
    }

    public void selectAllDone() {
        for (M3u8DoneInfo doneInfo : doneTasks.getValue()) {
            doneInfo.setChecked(true);
        }
        updateDoneCheckedCount();
    }

    public void unselectAllDone() {
        for (M3u8DoneInfo doneInfo : doneTasks.getValue()) {
            doneInfo.setChecked(false);
        }
        updateDoneCheckedCount();
    }

    public void updateDoneCheckedCount() {
        int count = countDoneChecked();
        doneCheckedCount.setValue(count);
    }

    public int countDoneChecked() {
        int count = 0;
        for (M3u8DoneInfo doneInfo : doneTasks.getValue()) {
            if (doneInfo.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * position indexes the currently published list. The item's flag flips and the count is
     * republished.
     */
    public void toggleDoneItem(int position) {
        M3u8DoneInfo doneInfo = doneTasks.getValue().get(position);
        doneInfo.setChecked(!doneInfo.isChecked());
        updateDoneCheckedCount();
    }

    /**
     * If every loaded item is already checked, this clears all; otherwise it checks all. With 5
     * loaded, 3 checked selects all and 5 checked clears.
     */
    public void toggleAllDone() {
        int checked = countDoneChecked();
        if (checked >= doneCount) {
            unselectAllDone();
        } else {
            selectAllDone();
        }
    }

    /**
     * With nothing checked, only a toast is posted. Otherwise each checked task's row is deleted
     * through DownloadPresenter and its local data through M3U8DownloaderPro. The list is then
     * reloaded from the database, which also republishes the count and resets selection.
     */
    public void deleteDoneTasks() {
        if (countDoneChecked() <= 0) {
            getToastStr().setValue("请先选择要删除的视频");
            return;
        }
        for (M3u8DoneInfo doneInfo : doneTasks.getValue()) {
            if (doneInfo.isChecked()) {
                DownloadPresenter.DeleteDoneTask(doneInfo.getTaskId());
                M3U8DownloaderPro.getInstance().deleteLocal(doneInfo.getTaskData(), null);
            }
        }
        loadDoneTasks();
    }

    private MutableLiveData<List<M3u8DownloadingInfo>> downloadingTasks = new MutableLiveData<>();
    /**
     * Holds the size of the in-progress list as of the last loadDownloadingTasks.
     * toggleAllDownloading uses it as the all-checked threshold.
     */
    private int downloadingCount;
    private MutableLiveData<Boolean> downloadingAllChecked = new MutableLiveData<>();
    private MutableLiveData<Integer> downloadingCheckedCount = new MutableLiveData<>();
    private MutableLiveData<Boolean> downloadingEditing = new MutableLiveData<>();
    /**
     * Holds DownloadTaskListener instances; clearListeners casts every element to that type.
     */
    private List<Object> activeListeners = new ArrayList<>();

    public MutableLiveData<List<M3u8DownloadingInfo>> getDownloadingTasks() {
        return downloadingTasks;
    }

    public int getDownloadingCount() {
        return downloadingCount;
    }

    public MutableLiveData<Boolean> getDownloadingAllChecked() {
        return downloadingAllChecked;
    }

    public MutableLiveData<Integer> getDownloadingCheckedCount() {
        return downloadingCheckedCount;
    }

    public MutableLiveData<Boolean> getDownloadingEditing() {
        return downloadingEditing;
    }

    public void setDownloadingChecked(boolean force, boolean check) {
        Boolean value = downloadingAllChecked.getValue();
        boolean b = value == null ? false : value;
        boolean toggle = !b;
        boolean allChecked = force ? check : toggle;
        downloadingAllChecked.setValue(allChecked);
        if (!allChecked) {
            unselectAllDownloading();
        }
    }

    /**
     * Old listeners are detached first, so a reload doesn't leave two listeners on one task. Each
     * row's task id is mapped to its presenter id, and a new listener bound to that row and this
     * view model is registered under that id.
     */
    public void loadDownloadingTasks() {
        clearListeners();
        List<M3u8DownloadingInfo> downloadingList = M3U8dbManager.getInstance(M3U8Library.context).downingDao().getAll();
        Iterator<M3u8DownloadingInfo> it = downloadingList.iterator();
        while (it.hasNext()) {
            M3u8DownloadingInfo next = it.next();
            String taskIdAddress = DownloadPresenter.getTaskById(next.getTaskId());
            DownloadTaskListener taskListener = new DownloadTaskListener(next, AllDownloadViewModel.this);
            M3U8DownloaderPro.getInstance().addTaskListener(taskIdAddress, taskListener);
            activeListeners.add(taskListener);
        }
        downloadingTasks.setValue(downloadingList);
        downloadingCount = downloadingList.size();
        setDownloadingChecked(true, false);
    }

    public void deleteDownloadingTasks() {
        if (countDownloadingChecked() <= 0) {
            getToastStr().setValue("请先选择要删除的视频");
            return;
        }
        // This is the published list itself; it is changed in place below and then set again.
        List<M3u8DownloadingInfo> list = downloadingTasks.getValue();
        List<M3u8DownloadingInfo> currList = new ArrayList<>();
        for (M3u8DownloadingInfo d : list) {
            if (d.isChecked()) {
                currList.add(d);
            }
        }
        // Every selected task must still be known to the presenter before anything is deleted
        boolean completed = true;
        // TextUtils.isEmpty counts both null and "" as unknown, and the first such id stops the
        // scan.
        Iterator<M3u8DownloadingInfo> i = currList.iterator();
        while (i.hasNext()) {
            String taskId = i.next().getTaskId();
            String originalId = DownloadPresenter.getTaskById(taskId);
            if (TextUtils.isEmpty(originalId)) {
                completed = false;
                break;
            }
        }

        if (!completed) {
            getToastStr().setValue("删除失败，请稍候重试");
            return;
        }
        // The shown list is cut before the tasks are cancelled, then published again and selection
        // reset. Each task is cancelled by its presenter id, read before its row is deleted.
        list.removeAll(currList);
        for (M3u8DownloadingInfo d : currList) {
            String originalId = DownloadPresenter.getTaskById(d.getTaskId());
            DownloadPresenter.DeleteTask(d.getTaskId());
            M3U8DownloaderPro.getInstance().cancelAndDelete(originalId, null);
        }

        downloadingTasks.setValue(list);
        setDownloadingChecked(true, false);
    }

    public void selectAllDownloading() {
        for (M3u8DownloadingInfo downloadingInfo : downloadingTasks.getValue()) {
            downloadingInfo.setChecked(true);
        }
        updateDownloadingCheckedCount();
    }

    public void unselectAllDownloading() {
        for (M3u8DownloadingInfo downloadingInfo : downloadingTasks.getValue()) {
            downloadingInfo.setChecked(false);
        }
        updateDownloadingCheckedCount();
    }

    public void updateDownloadingCheckedCount() {
        int count = countDownloadingChecked();
        downloadingCheckedCount.setValue(count);
    }

    public int countDownloadingChecked() {
        int count = 0;
        for (M3u8DownloadingInfo downloadingInfo : downloadingTasks.getValue()) {
            if (downloadingInfo.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public void toggleDownloadingItem(int position) {
        M3u8DownloadingInfo d = downloadingTasks.getValue().get(position);
        d.setChecked(!d.isChecked());
        updateDownloadingCheckedCount();
    }

    public void toggleAllDownloading() {
        int checked = countDownloadingChecked();
        if (checked >= downloadingCount) {
            unselectAllDownloading();
        } else {
            selectAllDownloading();
        }
    }

    /**
     * position indexes the published list. The new listener is tracked so clearListeners can
     * detach it, and each call adds one more.
     */
    public void startDownload(Context context, int position) {
        M3u8DownloadingInfo d = downloadingTasks.getValue().get(position);
        DownloadTaskListener taskListener = new DownloadTaskListener(d, AllDownloadViewModel.this);
        M3U8DownloaderPro.getInstance().download(context, d, taskListener);
        activeListeners.add(taskListener);
    }

    /**
     * Detaches each listener from its task in the downloader, nulls each slot and then empties the
     * list, leaving it empty.
     */
    public void clearListeners() {
        int size = activeListeners.size();
        for (int i = 0; i < size; ++i) {
            String taskId = ((DownloadTaskListener) activeListeners.get(i)).getDownloadInfo().getTaskId();
            // Detaching means registering null under the task's presenter id.
            M3U8DownloaderPro.getInstance().addTaskListener(DownloadPresenter.getTaskById(taskId), null);
            activeListeners.set(i, null);
        }
        activeListeners.clear();
    }

    /**
     * May be called from a background progress callback, so the list is changed and published on
     * the main thread; a null argument does nothing.
     */
    public void removeDownloading(M3u8DownloadingInfo downloadingInfo) {
        if (downloadingInfo != null) {
            ThreadUtils.runOnUiThread(() -> {
                // The published list is edited in place and set again, which notifies observers,
                // and then selection is reset.
                List<M3u8DownloadingInfo> list = getDownloadingTasks().getValue();
                list.remove(downloadingInfo);
                getDownloadingTasks().setValue(list);
                setDownloadingChecked(true, false);
            });
        }
    }

    /**
     * Only detaches the tracked listeners; the LiveData values stay as they are.
     */
    public void release() {
        clearListeners();
    }
}
