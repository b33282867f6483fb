/*
 * Holds the video-posting page's vlog list as live data.
 */
package cn.melnoto.main.page.up_video;

import androidx.lifecycle.MutableLiveData;

import com.welvovel.base.bean.VlogListBean;
import com.welvovel.base.ui.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

//发布视频页面
public final class UpVideoViewModel extends BaseViewModel {

    /**
     * Starts as an empty list rather than null.
     */
    private MutableLiveData<List<VlogListBean>> vlogList;

    {
        vlogList = new MutableLiveData<>(new ArrayList<>());
    }
}
