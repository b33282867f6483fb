package cn.melnoto.main.page.main.user;

import kotlin.coroutines.Continuation;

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
     * Passed as the second paging argument next to getPage(); nothing in this class ever changes
     * it from 0.
     */
    private int page2;

    @Override // com.welvovel.base.ui.BaseRefreshViewModel
    public Object fetchPage(Continuation<? super ApiListResult<CommentDynamicBean>> continuation) {
        // The trailing 4 and null ask the default-argument helper to fill in the parameter given
        // as null here.
        return ApiService.ApiServiceDefaults.getDynamic$default(ApiClient.Companion.getApiService(), getPage(), this.page2, null, continuation, 4, null);
    }
}
