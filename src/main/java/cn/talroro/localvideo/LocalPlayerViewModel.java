/*
 * Prepares a downloaded item for playback. It finds the play.ts file in the item's folder,
 * publishes the title, file path and speed index through LiveData, and remembers where playback
 * last stopped. The saved position is kept in the M3U8 downloader's completed-download records.
 * saveProgress and findSavedProgress both map each record to the folder holding its m3u8 file and
 * compare that folder with the bean's URL. loadBean has to run before the other methods, since
 * getBean throws until a bean is set.
 */
package cn.talroro.localvideo;

import androidx.lifecycle.MutableLiveData;

import com.welvovel.base.bean.LocalItemBean;
import com.welvovel.base.ui.BaseViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.M3U8Library;
import jaygoo.library.m3u8downloader.db.M3U8dbManager;
import jaygoo.library.m3u8downloader.db.dao.DoneDao;
import jaygoo.library.m3u8downloader.db.table.M3u8DoneInfo;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LocalPlayerViewModel extends BaseViewModel {
    public LocalItemBean bean;
    /**
     * Position to seek to once playback is prepared; set by loadBean and set back to 0 by the
     * activity after the seek.
     */
    private long lastPosition;
    private final MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> urlLiveData = new MutableLiveData<>();
    /**
     * Speed index chosen in the speed dialog; loadBean sets it to -1.
     */
    private MutableLiveData<Integer> speedLiveData = new MutableLiveData<>();

    public final long getLastPosition() {
        return this.lastPosition;
    }

    public final MutableLiveData<String> getTitleLiveData() {
        return this.titleLiveData;
    }

    public final MutableLiveData<String> getUrlLiveData() {
        return this.urlLiveData;
    }

    public final MutableLiveData<Integer> getSpeedLiveData() {
        return this.speedLiveData;
    }

    public final LocalItemBean getBean() {
        LocalItemBean localItemBean = this.bean;
        if (localItemBean != null) {
            return localItemBean;
        }
        // Reached only when no bean has been set, and the call throws.
        Intrinsics.throwUninitializedPropertyAccessException("mBean");
        return null;
    }

    public final void setSpeed(int index) {
        this.speedLiveData.setValue(Integer.valueOf(index));
    }

    public final void setLastPosition(long position) {
        this.lastPosition = position;
    }

    public final void setBean(LocalItemBean localItemBean) {
        Intrinsics.checkNotNullParameter(localItemBean, "<set-?>");
        this.bean = localItemBean;
    }

    public final void saveProgress(long position) {
        // Goes through every completed record and updates each one whose folder matches, not only
        // the first.
        DoneDao doneDao = M3U8dbManager.getInstance(M3U8Library.context).doneDao();
        Intrinsics.checkNotNullExpressionValue(doneDao, "getInstance(M3U8Library.context).doneDao()");
        List<M3u8DoneInfo> all = doneDao.getAll();
        Intrinsics.checkNotNullExpressionValue(all, "doneDao.getAll()");
        for (M3u8DoneInfo m3u8DoneInfo : all) {
            String m3U8Path = M3U8Downloader.getInstance().getM3U8Path(m3u8DoneInfo.getTaskData());
            Intrinsics.checkNotNullExpressionValue(m3U8Path, "getInstance().getM3U8Pat…u8DoneInfo.getTaskData())");
            String str = File.separator;
            Intrinsics.checkNotNullExpressionValue(str, "separator");
            // Cuts the m3u8 path at its last separator, searching back from the end:
            // /data/dl/show/local.m3u8 gives /data/dl/show, the folder compared with the bean's
            // URL.
            String substring = m3U8Path.substring(0, StringsKt.lastIndexOf((CharSequence) m3U8Path, str, StringsKt.getLastIndex((CharSequence) m3U8Path), false));
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
            if (Intrinsics.areEqual(getBean().getUrl(), substring)) {
                m3u8DoneInfo.setCurProgress(position);
                doneDao.update(m3u8DoneInfo);
            }
        }
    }

    public final void loadBean(LocalItemBean localItemBean) {
        Intrinsics.checkNotNullParameter(localItemBean, "bean");
        setBean(localItemBean);
        this.titleLiveData.setValue(getBean().getTitle());
        // The bean's URL is treated as a folder path, and its entries are searched for the video
        // file.
        File[] listFiles = new File(getBean().getUrl()).listFiles();
        // A missing folder is handled like one without the video file
        if (listFiles == null) {
            listFiles = new File[0];
        }
        ArrayList arrayList = new ArrayList();
        for (File file : listFiles) {
            // File names within one folder are unique, so at most one entry matches.
            if (file.getName().equals("play.ts")) {
                arrayList.add(file);
            }
        }
        if (arrayList.size() == 0) {
            // Without a play.ts file, a toast message is posted and no URL is emitted, so nothing
            // is played.
            getToastStr().setValue("文件不存在");
        } else {
            MutableLiveData<String> mutableLiveData = this.urlLiveData;
            String absolutePath = ((File) arrayList.get(0)).getAbsolutePath();
            mutableLiveData.setValue(absolutePath);
        }
        // Set whether or not the file was found, so the speed value is non-null once loading
        // finishes.
        this.speedLiveData.setValue(-1);
        // Stored after the URL is emitted; the activity's state listener reads it when the
        // prepared state arrives.
        this.lastPosition = findSavedProgress();
    }

    public final long findSavedProgress() {
        // Returns the progress of the first record whose folder matches the bean's URL. It returns
        // 0 when none matches, and then the activity does not seek.
        DoneDao doneDao = M3U8dbManager.getInstance(M3U8Library.context).doneDao();
        Intrinsics.checkNotNullExpressionValue(doneDao, "getInstance(M3U8Library.context).doneDao()");
        List<M3u8DoneInfo> all = doneDao.getAll();
        Intrinsics.checkNotNullExpressionValue(all, "doneDao.getAll()");
        Iterator<M3u8DoneInfo> it = all.iterator();
        while (it.hasNext()) {
            M3u8DoneInfo m3u8DoneInfo = it.next();
            String m3u8Path = M3U8Downloader.getInstance().getM3U8Path(m3u8DoneInfo.getTaskData());
            Intrinsics.checkNotNullExpressionValue(m3u8Path, "getInstance().getM3U8Pat…u8DoneInfo.getTaskData())");
            String str = File.separator;
            Intrinsics.checkNotNullExpressionValue(str, "separator");
            String substring = m3u8Path.substring(0, StringsKt.lastIndexOf((CharSequence) m3u8Path, str, StringsKt.getLastIndex((CharSequence) m3u8Path), false));
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
            if (Intrinsics.areEqual(getBean().getUrl(), substring)) {
                return m3u8DoneInfo.getCurProgress();
            }
        }
        return 0L;
    }
}
