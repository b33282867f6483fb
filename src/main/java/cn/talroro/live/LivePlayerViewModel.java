/*
 * Holds the current live item and the index of the URL now playing, and publishes the title and
 * chosen URL through LiveData for LivePlayerActivity. loadBean has to run first: it stores the
 * bean and emits the title and the URL at the current index. switchLine then rotates the index
 * through the URL list and wraps back to the start.
 */
package cn.talroro.live;

import androidx.lifecycle.MutableLiveData;

import com.welvovel.base.bean.LiveItemBean;
import com.welvovel.base.ui.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class LivePlayerViewModel extends BaseViewModel {
    public LiveItemBean bean;
    /**
     * Index into the bean's URL list; starts at 0 and is kept below the list size by switchLine.
     */
    private int currentIndex;
    private final MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> urlLiveData = new MutableLiveData<>();

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    public final MutableLiveData<String> getUrlLiveData() {
        return this.urlLiveData;
    }

    public final MutableLiveData<String> getTitleLiveData() {
        return this.titleLiveData;
    }

    /**
     * Throws when neither loadBean nor setBean has stored a bean yet.
     */
    public final LiveItemBean getBean() {
        LiveItemBean liveItemBean = this.bean;
        if (liveItemBean != null) {
            return liveItemBean;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBean");
        return null;
    }

    public final void setBean(LiveItemBean liveItemBean) {
        Intrinsics.checkNotNullParameter(liveItemBean, "<set-?>");
        this.bean = liveItemBean;
    }

    public final void switchLine() {
        // With one URL or fewer there is nothing to switch to, so a toast message is posted and
        // the index stays as it is.
        if (getBean().getUrl().size() <= 1) {
            getToastStr().setValue("无可切换线路");
            return;
        }
        this.currentIndex++;
        // Wraps around: with three URLs and index 2, the increment gives 3, and 3 % 3 returns 0,
        // the first URL.
        this.currentIndex %= getBean().getUrl().size();
        this.urlLiveData.setValue(getBean().getUrl().get(this.currentIndex));
    }

    public final void loadBean(LiveItemBean liveItemBean) {
        Intrinsics.checkNotNullParameter(liveItemBean, "bean");
        setBean(liveItemBean);
        this.titleLiveData.setValue(getBean().getTitle());
        // Expects at least one URL; on a fresh view model this emits the URL at index 0.
        this.urlLiveData.setValue(getBean().getUrl().get(this.currentIndex));
    }
}
