package cn.melnoto.main.page.main.user.score

import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.ScoreInfoBean
import com.welvovel.base.ui.BaseRefreshViewModel

/**
 * 积分明细: the pages of score/log for one [type] (1 收入, 2 支出). The screen holds one and each
 * tab's ScoreInfoFragment its own.
 */
class ScoreViewModel : BaseRefreshViewModel<ScoreInfoBean>() {
    /**
     * Set by each ScoreInfoFragment from its "type" argument; stays 1 (收入) otherwise.
     */
    var type = 1

    override suspend fun fetchPage(): ApiListResult<ScoreInfoBean> =
        ApiClient.instance.apiService.getScoreLog(page, type)
}
