package cn.melnoto.main.page.main.user;

import kotlin.coroutines.Continuation;

import com.welvovel.base.AppState;
import com.welvovel.base.api.ApiClient;
import com.welvovel.base.api.ApiService;
import com.welvovel.base.bean.ApiListResult;
import com.welvovel.base.bean.FilmListBean;
import com.welvovel.base.ui.BaseRefreshViewModel;

/**
 * 分页加载用户片单
 */
public final class UserFilmViewModel extends BaseRefreshViewModel<FilmListBean> {
    /**
     * Sent as the user id; 0 asks for the caller's own lists.
     */
    private int userId;

    @Override // com.welvovel.base.ui.BaseRefreshViewModel
    public Object fetchPage(Continuation<? super ApiListResult<FilmListBean>> continuation) {
        // The token is the session's, the default of the Kotlin interface.
        return ApiClient.instance.getApiService().getUserLists(this.userId, getPage(), AppState.instance.getToken(), continuation);
    }
}
