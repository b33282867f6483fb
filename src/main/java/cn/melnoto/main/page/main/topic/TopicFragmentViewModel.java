/*
 * Supplies pages of topics to the refresh base. Each fetch asks the service for the base's current
 * page number, together with the token read from AppState at that moment.
 */
package cn.melnoto.main.page.main.topic;

import kotlin.coroutines.Continuation;

import com.welvovel.base.AppState;
import com.welvovel.base.api.ApiClient;
import com.welvovel.base.api.ApiService;
import com.welvovel.base.bean.ApiListResult;
import com.welvovel.base.bean.TopicBean;
import com.welvovel.base.ui.BaseRefreshViewModel;

public final class TopicFragmentViewModel extends BaseRefreshViewModel<TopicBean> {
    /**
     * The token is read on every call, so a token change applies from the next page fetched.
     */
    @Override
    public Object fetchPage(Continuation<? super ApiListResult<TopicBean>> continuation) {
        // The token is the signed-in user's, as the endpoint's default
        return ApiClient.instance.getApiService().getTopicList(getPage(), AppState.instance.getToken(), continuation);
    }
}
