/*
 * Loads ranking pages for a type id over a fixed weekly period; fetchPage passes the base class's
 * current page, the type id set by the fragment (empty until then) and the continuation to the
 * API's getRanking call.
 */
package cn.melnoto.main.page.ranking.fragment;

import com.welvovel.base.api.ApiClient;
import com.welvovel.base.bean.ApiListResult;
import com.welvovel.base.bean.RankingBean;
import com.welvovel.base.ui.BaseRefreshViewModel;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class RankingFragmentViewModel extends BaseRefreshViewModel<RankingBean> {
    private String period = "week";
    private String typeId = "";

    public final void setTypeId(String typeId) {
        Intrinsics.checkNotNullParameter(typeId, "<set-?>");
        this.typeId = typeId;
    }

    @Override
    public Object fetchPage(Continuation<? super ApiListResult<RankingBean>> continuation) {
        return ApiClient.instance.getApiService().getRanking(getPage(), this.typeId, this.period, continuation);
    }
}
