package cn.melnoto.main.page.main.topic;

import kotlin.coroutines.Continuation;

import com.welvovel.base.api.ApiClient;
import com.welvovel.base.api.ApiService;
import com.welvovel.base.bean.ApiListResult;
import com.welvovel.base.bean.TopicBean;
import com.welvovel.base.ui.BaseRefreshViewModel;

public final class TopicFragmentViewModel extends BaseRefreshViewModel<TopicBean> {
    /**
     * Requests the current page of topics.
     */
    @Override
    public Object fetchPage(Continuation<? super ApiListResult<TopicBean>> continuation) {
        // The second parameter is left at its declared default
        return ApiService.DefaultImpls.getTopicList$default(ApiClient.INSTANCE.getApiService(), getPage(), null, continuation, 2, null);
    }
}
