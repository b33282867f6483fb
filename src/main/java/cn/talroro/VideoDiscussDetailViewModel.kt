/*
 * Loads pages of comments for one video and resource, publishes the server's total count with each
 * page, and posts new comments. videoId and sourceId should be set before refresh or sendComment,
 * because both requests read them at call time.
 */
package cn.talroro

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.CommentBean
import com.welvovel.base.ui.BaseRefreshViewModel

/**
 * @description 全部评论
 */
class VideoDiscussDetailViewModel : BaseRefreshViewModel<CommentBean>() {
    //当前影片id
    var videoId = ""

    //当前资源id
    var sourceId = ""

    val totalCount = MutableLiveData<Int>()

    /**
     * Set to true only after the send call returns without throwing, so observers can reload the
     * list at that point.
     */
    var sendSuccess = MutableLiveData<Boolean>()
        private set

    override suspend fun fetchPage(): ApiListResult<CommentBean> {
        return ApiClient.instance.apiService.getCommentList(videoId, page, sourceId)
    }

    override fun applyResult(
        result: ApiListResult<CommentBean>,
        currentList: MutableList<CommentBean>
    ) {
        super.applyResult(result, currentList)
        // Runs after the base handling of the page, so the count updates together with the list.
        totalCount.value = result.total
    }

    fun sendComment(comment: String) {
        launch(block = {
            ApiClient.instance.apiService.sendComment(comment, videoId, sourceId).apiData()
            sendSuccess.value = true
        }, onError = {

        })
    }
}
