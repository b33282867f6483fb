/*
 * Declares the backend's endpoints for Retrofit. Each path has no leading slash, so it is appended
 * to the path of the base URL of whichever Retrofit instance creates the interface. All methods
 * but getCategoryCall are suspend functions that return the parsed body directly; getCategoryCall
 * hands back a Call to run later. Bodies are parsed into ApiResult or ApiListResult wrappers or
 * straight into an endpoint bean. Kotlin defaults are evaluated when each call is made, so a token
 * default reflects the session at that moment, and Java callers get no defaults and must pass
 * every argument.
 */
package com.welvovel.base.api

import com.welvovel.base.AppState
import com.welvovel.base.BaseApp
import com.welvovel.base.bean.AddFIlmBean
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.ApiResult
import com.welvovel.base.bean.AppConfigBean
import com.welvovel.base.bean.AppUpdateBean
import com.welvovel.base.bean.AvatarListBean
import com.welvovel.base.bean.BlurrySearchBean
import com.welvovel.base.bean.CollectBean
import com.welvovel.base.bean.CommentBean
import com.welvovel.base.bean.CommentDynamicBean
import com.welvovel.base.bean.DanmuBean
import com.welvovel.base.bean.FeedbackListBean
import com.welvovel.base.bean.FilmListBean
import com.welvovel.base.bean.HomeDataNewBean
import com.welvovel.base.bean.InviteBean
import com.welvovel.base.bean.LiveTabBean
import com.welvovel.base.bean.LoginDataBean
import com.welvovel.base.bean.MessageBean
import com.welvovel.base.bean.MessageCommentBean
import com.welvovel.base.bean.MessageFansBean
import com.welvovel.base.bean.MessageReplyBean
import com.welvovel.base.bean.NewSearchBean
import com.welvovel.base.bean.NoticeBean
import com.welvovel.base.bean.RankingBean
import com.welvovel.base.bean.ScoreInfoBean
import com.welvovel.base.bean.SearchBean
import com.welvovel.base.bean.SearchResultBean
import com.welvovel.base.bean.SmsBean
import com.welvovel.base.bean.SpecialDetailBean
import com.welvovel.base.bean.SystemMessageBean
import com.welvovel.base.bean.TopicBean
import com.welvovel.base.bean.UpListBean
import com.welvovel.base.bean.VideoAllBean
import com.welvovel.base.bean.VodBean
import com.welvovel.base.bean.VodTypeBean
import com.welvovel.base.bean.VodTypesBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's endpoints. Parameters with a default are filled from the session (token), the
 * device (uni_code) or a fixed value when the caller leaves them out.
 */
interface ApiService {

    @FormUrlEncoded
    @POST("user/login")
    suspend fun login(
        @Field("user_phone") user_phone: String?,
        @Field("user_pwd") user_pwd: String?,
        @Field("uni_code") uni_code: String?
    ): ApiResult<LoginDataBean>

    /**
     * The uni_code default reads BaseApp.uniCode at call time, after the three required fields.
     */
    @FormUrlEncoded
    @POST("user/register")
    suspend fun getRegister(
        @Field("user_phone") user_phone: String?,
        @Field("user_pwd") user_pwd: String?,
        @Field("code") code: String?,
        @Field("uni_code") uni_code: String? = BaseApp.uniCode
    ): ApiResult<LoginDataBean>

    /**
     * The body parses into SmsBean rather than an ApiResult, so success is read from that bean's
     * own fields.
     */
    @FormUrlEncoded
    @POST("user/find_pass")
    suspend fun findPassword(
        @Field("user_phone") user_phone: String?,
        @Field("user_pwd") user_pwd: String?,
        @Field("code") code: String?
    ): SmsBean

    /**
     * A POST with an empty body: all three values go in the query string, and any null one is
     * dropped from the URL.
     */
    @POST("vlog/del_vlog")
    suspend fun delVlog(
        @Query("token") token: String?,
        @Query("uni_code") uni_code: String?,
        @Query("ids") ids: String?
    ): SmsBean

    /**
     * Example: a call giving only data sends ad_type=6 and the current token. When logged out, the
     * token is sent as an empty value rather than omitted, since Retrofit drops only null.
     */
    @POST("index/index")
    suspend fun getAppConfig(
        @Query("data") data: String?,
        @Query("ad_type") adType: String? = "6",
        @Query("token") token: String? = AppState.instance.token
    ): ApiResult<AppConfigBean>

    @GET("index/version")
    suspend fun getAppUpdate(@Query("version") version: String?, @Query("os") os: String?): ApiResult<AppUpdateBean>

    @GET("user/notice")
    suspend fun getNotice(@Query("uni_code") uni_code: String?): ApiResult<NoticeBean>

    /**
     * ApiResult<Any> leaves the payload as whatever Gson builds for untyped JSON: maps, lists,
     * strings, doubles or booleans.
     */
    @FormUrlEncoded
    @POST("vod/download_times")
    suspend fun vodDownloadTimes(@Field("uni_code") uni_code: String? = BaseApp.uniCode): ApiResult<Any>

    /**
     * Both defaults are non-null, so uid=0 and the token are always sent.
     */
    @POST("user/person_info")
    suspend fun getUserPerson(@Query("uid") uid: Int = 0, @Query("token") token: String? = AppState.instance.token): ApiResult<LoginDataBean>

    /**
     * Leaving out user_sex or user_sign still sends 0 and an empty string for them, so a caller
     * editing only the nick name and avatar also sends those.
     */
    @POST("user/edit_info")
    suspend fun editUserInFo(
        @Query("user_nick_name") user_nick_name: String?,
        @Query("avatar") avatar: String?,
        @Query("user_sex") user_sex: Int = 0,
        @Query("user_sign") user_sign: String? = "",
        @Query("token") token: String? = AppState.instance.token
    ): ApiResult<Any>

    /**
     * num has no default and sits before the defaulted uni_code, so every caller passes it.
     */
    @FormUrlEncoded
    @POST("vod/short_ad_cache")
    suspend fun getShortAd(
        @Field("vod_id") vodId: String?,
        @Field("num") num: Int,
        @Field("uni_code") uni_code: String? = BaseApp.uniCode
    ): ApiResult<VodBean>

    @GET("index/live")
    suspend fun getLiveTab(): ApiListResult<LiveTabBean>

    /**
     * Same path and fields as getCategory, but returns a Call. Nothing is sent until the caller
     * executes or enqueues it, and a Call can be run only once.
     */
    @FormUrlEncoded
    @POST("vod/category_new")
    fun getCategoryCall(@Field("token") token: String?, @Field("type_id") type: String?): Call<HomeDataNewBean>

    @GET("vod/type")
    suspend fun getVodType(): VodTypesBean

    /**
     * Each null String filter is left out of the query, while pg is always sent. The Kotlin name
     * vodClass maps to the key class.
     */
    @GET("vod/list")
    suspend fun getVideoList(
        @Query("state") state: String?,
        @Query("class") vodClass: String?,
        @Query("area") area: String?,
        @Query("year") year: String?,
        @Query("version") version: String?,
        @Query("pg") pg: Int
    ): ApiResult<VideoAllBean>

    /**
     * ulog_mid is an Int here but a String in addUlog; ulog_type defaults to 2.
     */
    @GET("ulog/log_list")
    suspend fun getUlogList(
        @Query("pg") pg: Int,
        @Query("ulog_mid") ulog_mid: Int,
        @Query("type_id") type_id: String?,
        @Query("token") token: String? = AppState.instance.token,
        @Query("ulog_type") ulog_type: Int = 2
    ): ApiListResult<CollectBean>

    @GET("vod/rank_type")
    suspend fun getRankType(): ApiListResult<VodTypeBean>

    /**
     * order is passed through unchanged, and a null value drops it.
     */
    @GET("vod/rank")
    suspend fun getRanking(
        @Query("pg") pg: Int,
        @Query("type_id") type_id: String?,
        @Query("order") order: String?
    ): ApiListResult<RankingBean>

    /**
     * Three methods share vod/new_hot_search and differ only in their parameters and in the type
     * the body is parsed into. The caller must pick the one whose type matches what the server
     * returns for those parameters.
     */
    @GET("vod/new_hot_search")
    suspend fun getHotSearch(@Query("type") type: Int): ApiResult<NewSearchBean>

    /**
     * Here type defaults to 1 and type_id is required.
     */
    @GET("vod/new_hot_search")
    suspend fun getHotSearch2(@Query("type_id") type_id: Int, @Query("type") type: Int = 1): ApiListResult<RankingBean>

    @GET("vod/new_hot_search")
    suspend fun getHotSearchList(@Query("type") type: Int): ApiListResult<SearchBean>

    /**
     * comment_pid defaults to an empty string, which is still sent as an empty value, and
     * comment_mid defaults to 1.
     */
    @FormUrlEncoded
    @POST("comment/comment_list")
    suspend fun getCommentList(
        @Field("comment_rid") comment_rid: String?,
        @Field("pg") pg: Int,
        @Field("comment_pid") comment_pid: String? = "",
        @Field("token") token: String? = AppState.instance.token,
        @Field("comment_mid") comment_mid: String? = "1"
    ): ApiListResult<CommentBean>

    /**
     * The reply parses as ApiListResult<CommentBean>, the same shape as the comment list; content
     * and rid are the only required fields.
     */
    @FormUrlEncoded
    @POST("comment/add_comment")
    suspend fun sendComment(
        @Field("comment_content") comment_content: String?,
        @Field("comment_rid") comment_rid: String?,
        @Field("comment_pid") comment_pid: String? = "",
        @Field("comment_writer") comment_writer: String? = "",
        @Field("comment_mid") comment_mid: String? = "1",
        @Field("token") token: String? = AppState.instance.token
    ): ApiListResult<CommentBean>

    @GET("vod/search_down")
    suspend fun getSearchDown(@Query("keywords") keywords: String?): ApiListResult<BlurrySearchBean>

    @GET("user/avatar_list")
    suspend fun getAvatarList(@Query("pg") pg: Int, @Query("limit") limit: Int): AvatarListBean

    /**
     * type sits before page with a default, so a Kotlin caller that gives only keywords and page
     * must name page or also pass type.
     */
    @GET("vod/search")
    suspend fun search(
        @Query("keywords") keywords: String?,
        @Query("type") type: String? = "1",
        @Query("page") page: Int
    ): ApiListResult<SearchResultBean> 

    /**
     * The Kotlin id fills the ids field, and ac defaults to detail; the other defaults come from
     * the device and the session.
     */
    @FormUrlEncoded
    @POST("vod/detail2")
    suspend fun getVideoDetail(
        @Field("ids") id: String?,
        @Field("uni_code") uni_code: String? = BaseApp.uniCode,
        @Field("ac") ac: String? = "detail",
        @Field("token") token: String? = AppState.instance.token
    ): ApiResult<VodBean>

    /**
     * Suspend form of getCategoryCall; token is required here rather than defaulted.
     */
    @FormUrlEncoded
    @POST("vod/category_new")
    suspend fun getCategory(@Field("token") token: String?, @Field("type_id") type_id: String?): HomeDataNewBean

    @FormUrlEncoded
    @POST("flog/add_flog")
    suspend fun addFlog(@Field("token") token: String?, @Field("vod_id") vod_id: String?): ApiResult<Any>

    /**
     * Every value goes in the query of a POST. typeId is an Int and always sent, while the Strings
     * are dropped when null.
     */
    @POST("note/message")
    suspend fun sendNote(
        @Query("token") token: String?,
        @Query("content") content: String?,
        @Query("type_id") typeId: Int,
        @Query("vod_id") vodId: String?,
        @Query("title") title: String?,
        @Query("phone") phone: String?
    ): ApiResult<Any>

    /**
     * position, hand_report and type are Ints without defaults, so each is always in the form.
     */
    @FormUrlEncoded
    @POST("gbook/message")
    suspend fun postGuestbook(
        @Field("token") token: String?,
        @Field("content") content: String?,
        @Field("vod_id") vodId: String?,
        @Field("source") source: String?,
        @Field("position") position: Int,
        @Field("hand_report") handReport: Int,
        @Field("type") type: Int
    ): ApiResult<Any>

    @POST("message/comment")
    suspend fun getMessageCommentList(@Query("pg") pg: Int, @Query("token") token: String? = AppState.instance.token): ApiListResult<MessageCommentBean>

    /**
     * Same pattern as getFans and getFollow: pg and the user id are required Ints, and token is
     * defaulted.
     */
    @POST("message/up_list")
    suspend fun getMessageUpList(
        @Query("pg") pg: Int,
        @Query("user_id") userId: Int,
        @Query("token") token: String? = AppState.instance.token
    ): ApiListResult<UpListBean>

    @POST("message/dynamic")
    suspend fun getDynamic(
        @Query("page") page: Int,
        @Query("uid") uid: Int,
        @Query("token") token: String? = AppState.instance.token
    ): ApiListResult<CommentDynamicBean>

    @POST("fans/fans")
    suspend fun getFans(
        @Query("pg") pg: Int,
        @Query("user_id") userId: Int,
        @Query("token") token: String? = AppState.instance.token
    ): ApiListResult<MessageFansBean>

    /**
     * The token must be passed explicitly here, as in delFollow, instead of coming from the
     * session.
     */
    @FormUrlEncoded
    @POST("fans/add_follow")
    suspend fun addFollow(@Field("token") token: String?, @Field("fans_id") fansId: Int): ApiResult<Any>

    @GET("vod/topic_list")
    suspend fun getTopicList(@Query("pg") pg: Int, @Query("token") token: String? = AppState.instance.token): ApiListResult<TopicBean>

    @POST("message/reply_list")
    suspend fun getMessageReplyList(@Query("pg") pg: Int, @Query("token") token: String? = AppState.instance.token): ApiListResult<MessageReplyBean>

    @POST("message/lists")
    suspend fun getMessageList(@Query("token") token: String? = AppState.instance.token): ApiResult<MessageBean>

    @FormUrlEncoded
    @POST("user/share")
    suspend fun getShareInfo(@Field("token") token: String?, @Field("uni_code") uni_code: String?): ApiResult<InviteBean>

    /**
     * All ids go in one string, and joining them is up to the caller.
     */
    @POST("ulog/del_log")
    suspend fun delUlog(@Query("ulog_ids") ulog_ids: String?, @Query("token") token: String? = AppState.instance.token): ApiResult<Any>

    @POST("message/notice")
    suspend fun getSystemMessageList(@Query("pg") pg: Int, @Query("token") token: String? = AppState.instance.token): ApiListResult<SystemMessageBean>

    /**
     * The logs go as one query value of a GET, URL-encoded by Retrofit.
     */
    @GET("index/app_logs")
    suspend fun uploadAppLogs(@Query("logs") logs: String?): ApiResult<Any>

    /**
     * None of the five fields has a default, so the token must be passed even though the session
     * holds one.
     */
    @FormUrlEncoded
    @POST("ulog/add_log")
    suspend fun addUlog(
        @Field("token") token: String?,
        @Field("ulog_type") ulog_type: Int,
        @Field("ulog_rid") ulog_rid: String?,
        @Field("type_id") type_id: String?,
        @Field("ulog_mid") ulog_mid: String?
    ): ApiResult<Any>

    @FormUrlEncoded
    @POST("vod/reset_vod_tip")
    suspend fun resetVodTip(@Field("vod_id") vod_id: String?, @Field("uni_code") uni_code: String? = BaseApp.uniCode): ApiResult<Any>

    /**
     * token comes first and has no default; the body parses straight into FeedbackListBean.
     */
    @POST("note/list")
    suspend fun getFeedbackList(@Query("token") token: String?, @Query("pg") pg: Int): FeedbackListBean

    @POST("lists/user_lists")
    suspend fun getUserLists(@Query("user_id") userId: Int, @Query("page") page: Int, @Query("token") token: String? = AppState.instance.token): ApiListResult<FilmListBean>

    @FormUrlEncoded
    @POST("comment/son_comment")
    suspend fun getSonCommentList(
        @Field("comment_pid") comment_pid: String?,
        @Field("pg") pg: Int,
        @Field("token") token: String? = AppState.instance.token
    ): ApiListResult<CommentBean>

    @FormUrlEncoded
    @POST("fans/del_follow")
    suspend fun delFollow(@Field("token") token: String?, @Field("fans_id") fansId: Int): ApiResult<Any>

    @POST("fans/follow")
    suspend fun getFollow(
        @Query("pg") pg: Int,
        @Query("user_id") userId: Int,
        @Query("token") token: String? = AppState.instance.token
    ): ApiListResult<MessageFansBean>

    /**
     * The Kotlin parameter named type carries topic_id, and the body parses directly into
     * SpecialDetailBean.
     */
    @GET("vod/topic_detail")
    suspend fun getSpecialDetailList(@Query("topic_id") type: Int, @Query("token") token: String? = AppState.instance.token): SpecialDetailBean

    @GET("index/limit_city")
    suspend fun getLimitCity(): ApiResult<String>

    /**
     * The Kotlin type parameter fills vod_id. The defaults send start_time 0 and end_time
     * 10000000000, a range that callers narrow by passing both.
     */
    @FormUrlEncoded
    @POST("danmu/list")
    suspend fun getDMList(
        @Field("vod_id") type: String?,
        @Field("series") series: String?,
        @Field("start_time") start_time: String? = "0",
        @Field("end_time") end_time: String? = "10000000000"
    ): ApiListResult<DanmuBean>

    /**
     * series and v_time are Strings, so the caller formats any numeric values before the call.
     */
    @FormUrlEncoded
    @POST("danmu/add_danmu")
    suspend fun addDanmu(
        @Field("token") token: String?,
        @Field("vod_id") vod_id: String?,
        @Field("content") content: String?,
        @Field("series") series: String?,
        @Field("v_time") v_time: String?
    ): ApiResult<Any>

    /**
     * The Kotlin ulogIds fills the ulog_ids field, and the token is required.
     */
    @FormUrlEncoded
    @POST("ulog/del_by_vodid")
    suspend fun delUlogByVodId(@Field("token") token: String?, @Field("ulog_ids") ulogIds: String?): ApiResult<Any>

    /**
     * type is a required Int and token defaults last, so positional callers give the four others
     * in order.
     */
    @FormUrlEncoded
    @POST("comment/comment_up")
    suspend fun commentUp(
        @Field("comment_user_id") comment_user_id: String?,
        @Field("vod_id") vod_id: String?,
        @Field("comment_id") comment_id: String?,
        @Field("type") type: Int,
        @Field("token") token: String? = AppState.instance.token
    ): ApiResult<Any>

    /**
     * A null id is dropped from the query, leaving only the token; deleteReply works the same way.
     */
    @POST("message/delete_comment")
    suspend fun deleteComment(@Query("id") id: String?, @Query("token") token: String? = AppState.instance.token): ApiResult<Any>

    @POST("message/delete_reply")
    suspend fun deleteReply(@Query("id") id: String?, @Query("token") token: String? = AppState.instance.token): ApiResult<Any>

    @POST("flog/del_flog")
    suspend fun delFlog(@Query("flog_ids") ulog_ids: String?, @Query("token") token: String? = AppState.instance.token): ApiResult<Any>

    @GET("flog/flog_list")
    suspend fun getFlogList(@Query("pg") pg: Int, @Query("token") token: String? = AppState.instance.token): ApiListResult<AddFIlmBean>

    @POST("score/log")
    suspend fun getScoreLog(
        @Query("pg") pg: Int,
        @Query("type") type: Int,
        @Query("token") token: String? = AppState.instance.token
    ): ApiListResult<ScoreInfoBean>

    @POST("message/del_msg")
    suspend fun delMsg(
        @Query("status") status: Int,
        @Query("id") id: String?,
        @Query("token") token: String? = AppState.instance.token
    ): ApiResult<Any>
}
