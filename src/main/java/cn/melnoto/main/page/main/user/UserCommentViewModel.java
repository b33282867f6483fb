package cn.melnoto.main.page.main.user;

import kotlin.coroutines.Continuation;

import com.welvovel.base.AppState;
import com.welvovel.base.api.ApiClient;
import com.welvovel.base.api.ApiService;
import com.welvovel.base.bean.ApiListResult;
import com.welvovel.base.bean.CommentDynamicBean;
import com.welvovel.base.ui.BaseRefreshViewModel;

/**
 * 分页加载评论动态
 */
public final class UserCommentViewModel extends BaseRefreshViewModel<CommentDynamicBean> {
    /**
     * Sent as the uid next to getPage(); nothing in this class ever changes it from 0.
     */
    private int userId;

    @Override // com.welvovel.base.ui.BaseRefreshViewModel
    public Object fetchPage(Continuation<? super ApiListResult<CommentDynamicBean>> continuation) {
        // The token is the session's, the default of the Kotlin interface.
        return ApiClient.instance.getApiService().getDynamic(getPage(), this.userId, AppState.instance.getToken(), continuation);
    }
}
