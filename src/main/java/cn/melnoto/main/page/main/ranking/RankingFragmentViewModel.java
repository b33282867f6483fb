/*
 * Supplies pages of ranking entries to the shared refresh base class. Each fetch sends the base's
 * current page number along with the keyword and period held here. The fields are read at call
 * time, so a setter changes only the fetches that come after it.
 */
package cn.melnoto.main.page.main.ranking;

import kotlin.coroutines.Continuation;

import com.welvovel.base.api.ApiClient;
import com.welvovel.base.bean.ApiListResult;
import com.welvovel.base.bean.RankingBean;
import com.welvovel.base.ui.BaseRefreshViewModel;

public final class RankingFragmentViewModel extends BaseRefreshViewModel<RankingBean> {

    /**
     * Starts empty and is sent unchanged, so the first fetch carries an empty keyword unless
     * setKeyword runs before it.
     */
    private String keyword = "";
    /**
     * Starts as "week" and is sent exactly as stored; the setter does not check the value.
     */
    private String period = "week";

    public final String getKeyword() {
        return keyword;
    }

    public final String getPeriod() {
        return period;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final void setPeriod(String period) {
        this.period = period;
    }

    @Override
    public Object fetchPage(Continuation<? super ApiListResult<RankingBean>> continuation) {
        // The continuation is handed straight to the service call, and its return value (a
        // suspension marker or the result) goes back to the base unchanged.
        return ApiClient.instance.getApiService().getRanking(getPage(), keyword, period, continuation);
    }
}
