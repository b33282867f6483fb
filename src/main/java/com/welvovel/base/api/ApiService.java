package com.welvovel.base.api;

import a.c.d;

import b.b.e;
import b.b.f;
import b.b.o;
import b.b.t;

import com.welvovel.base.AppState;
import com.welvovel.base.BaseApp;
import com.welvovel.base.bean.AddFIlmBean;
import com.welvovel.base.bean.ApiListResult;
import com.welvovel.base.bean.ApiResult;
import com.welvovel.base.bean.AppConfigBean;
import com.welvovel.base.bean.AppUpdateBean;
import com.welvovel.base.bean.AvatarListBean;
import com.welvovel.base.bean.BlurrySearchBean;
import com.welvovel.base.bean.CollectBean;
import com.welvovel.base.bean.CommentBean;
import com.welvovel.base.bean.CommentDynamicBean;
import com.welvovel.base.bean.DanmuBean;
import com.welvovel.base.bean.FeedbackListBean;
import com.welvovel.base.bean.FilmListBean;
import com.welvovel.base.bean.HomeDataNewBean;
import com.welvovel.base.bean.InviteBean;
import com.welvovel.base.bean.LiveTabBean;
import com.welvovel.base.bean.LoginDataBean;
import com.welvovel.base.bean.MessageBean;
import com.welvovel.base.bean.MessageCommentBean;
import com.welvovel.base.bean.MessageFansBean;
import com.welvovel.base.bean.MessageReplyBean;
import com.welvovel.base.bean.NewSearchBean;
import com.welvovel.base.bean.NoticeBean;
import com.welvovel.base.bean.RankingBean;
import com.welvovel.base.bean.ScoreInfoBean;
import com.welvovel.base.bean.SearchBean;
import com.welvovel.base.bean.SearchResultBean;
import com.welvovel.base.bean.SmsBean;
import com.welvovel.base.bean.SpecialDetailBean;
import com.welvovel.base.bean.SystemMessageBean;
import com.welvovel.base.bean.TopicBean;
import com.welvovel.base.bean.UpListBean;
import com.welvovel.base.bean.VideoAllBean;
import com.welvovel.base.bean.VodBean;
import com.welvovel.base.bean.VodTypeBean;
import com.welvovel.base.bean.VodTypesBean;

import java.util.Objects;

public interface ApiService {

    ApiConstants constants = ApiConstants.INSTANCE;

    @e
    @o(a = "user/login")
    Object login(
            @b.b.c(a = "user_phone") String user_phone,
            @b.b.c(a = "user_pwd") String user_pwd,
            @b.b.c(a = "uni_code") String uni_code,
            d<? super ApiResult<LoginDataBean>> continuation);

    @e
    @o(a = "user/register")
    Object getRegister(
            @b.b.c(a = "user_phone") String user_phone,
            @b.b.c(a = "user_pwd") String user_pwd,
            @b.b.c(a = "code") String code,
            @b.b.c(a = "uni_code") String uni_code,
            d<? super ApiResult<LoginDataBean>> continuation);

    @e
    @o(a = "user/find_pass")
    Object findPassword(
            @b.b.c(a = "user_phone") String user_phone,
            @b.b.c(a = "user_pwd") String user_pwd,
            @b.b.c(a = "code") String code,
            d<? super SmsBean> continuation);

    @o(a = "vlog/del_vlog")
    Object delVlog(
            @t(a = "token") String token,
            @t(a = "uni_code") String uni_code,
            @t(a = "ids") String ids,
            d<? super SmsBean> continuation);

    @o(a = "index/index")
    Object getAppConfig(
            @t(a = "data") String data,
            @t(a = "ad_type") String adType,
            @t(a = "token") String token,
            d<? super ApiResult<AppConfigBean>> continuation);


    @f(a = "index/version")
    Object getAppUpdate(@t(a = "version") String version, @t(a = "os") String os, d<? super ApiResult<AppUpdateBean>> continuation);

    @f(a = "user/notice")
    Object getNotice(@t(a = "uni_code") String uni_code, d<? super ApiResult<NoticeBean>> continuation);

    @e
    @o(a = "vod/download_times")
    Object vodDownloadTimes(@b.b.c(a = "uni_code") String uni_code, d<? super ApiResult<Object>> continuation);

    @o(a = "user/person_info")
    Object getUserPerson(@t(a = "uid") int uid, @t(a = "token") String token, d<? super ApiResult<LoginDataBean>> continuation);


    @o(a = "user/edit_info")
    Object editUserInFo(@t(a = "user_nick_name") String user_nick_name,
                        @t(a = "avatar") String avatar,
                        @t(a = "user_sex") int user_sex,
                        @t(a = "user_sign") String user_sign,
                        @t(a = "token") String token,
                        d<? super ApiResult<Objects>> continuation);

    @e
    @o(a = "vod/short_ad_cache")
    Object getShortAd(@b.b.c(a = "vod_id") String vodId,
                      @b.b.c(a = "num") int num,
                      @b.b.c(a = "uni_code") String uni_code,
                      d<? super ApiResult<VodBean>> continuation);

    @f(a = "index/live")
    Object getLiveTab(d<? super ApiListResult<LiveTabBean>> continuation);

    @e
    @o(a = "vod/category_new")
    b.b_2<HomeDataNewBean> getCategoryCall(@b.b.c(a = "token") String token, @b.b.c(a = "type_id") String type);

    @f(a = "vod/type")
    Object getVodType(d<? super VodTypesBean> continuation);

    @f(a = "vod/list")
    Object getVideoList(
            @t(a = "state") String state,
            @t(a = "class") String vodClass,
            @t(a = "area") String area,
            @t(a = "year") String year,
            @t(a = "version") String version,
            @t(a = "pg") int pg,
            d<? super ApiResult<VideoAllBean>> continuation);


    @f(a = "ulog/log_list")
    Object getUlogList(
             @t(a = "pg") int pg,
             @t(a = "ulog_mid") int ulog_mid,
             @t(a = "type_id") String type_id,
            @t( a = "token") String token ,
            @t(a = "ulog_type") int ulog_type, d<? super ApiListResult<CollectBean>> continuation);

    @f(a = "vod/rank_type")
    Object getRankType( d<? super ApiListResult<VodTypeBean>> continuation);

    @f(a = "vod/rank")
    Object getRanking(@t(a = "pg") int pg,
                               @t(a = "type_id") String type_id,
                               @t(a = "order") String order, d<? super ApiListResult<RankingBean>> continuation);

    @f(a = "vod/new_hot_search")
    Object getHotSearch(@t(a = "type") int type, d<? super ApiResult<NewSearchBean>> continuation);

    @f(a = "vod/new_hot_search")
    Object getHotSearch2(
                        @t(a = "type_id") int type_id,
                        @t(a = "type") int type, d<? super ApiListResult<RankingBean>> continuation);

    @f(a = "vod/new_hot_search")
    Object getHotSearchList(@t(a = "type") int type, d<? super ApiListResult<SearchBean>> continuation);

    @e
    @o(a = "comment/comment_list")
    Object getCommentList(
            @b.b.c(a = "comment_rid") String comment_rid,
            @b.b.c(a = "pg") int pg,
            @b.b.c(a = "comment_pid") String comment_pid,
            @b.b.c(a = "token") String token,
            @b.b.c(a = "comment_mid") String comment_mid, d<? super ApiListResult<CommentBean>> continuation);
    @e
    @o(a = "comment/add_comment")
    Object sendComment(@b.b.c(a = "comment_content") String comment_content,
                       @b.b.c(a = "comment_rid") String comment_rid,
                       @b.b.c(a = "comment_pid") String comment_pid,
                       @b.b.c(a = "comment_writer") String comment_writer,
                       @b.b.c(a = "comment_mid") String comment_mid,
                       @b.b.c(a = "token") String token, d<? super ApiListResult<CommentBean>> continuation);

    @f(a = "vod/search_down")
    Object getSearchDown(@t(a = "keywords") String keywords, d<? super ApiListResult<BlurrySearchBean>> continuation);
    @f(a = "user/avatar_list")
    Object getAvatarList(@t(a = "pg") int pg,@t(a = "limit") int limit, d<? super AvatarListBean> continuation);

    @f(a = "vod/search")
    Object search(@t(a = "keywords") String keywords, @t(a = "type") String type, @t(a = "page") int page, d<? super ApiListResult<SearchResultBean> > continuation);
    @e
    @o(a = "vod/detail2")
    Object getVideoDetail(@b.b.c(a = "ids") String id,
                          @b.b.c(a = "uni_code") String uni_code,
                          @b.b.c(a = "ac") String ac,
                          @b.b.c(a = "token") String token, d<? super ApiResult<VodBean>> continuation);


    @e
    @o(a = "vod/category_new")
    Object getCategory(
            @b.b.c(a = "token") String token,
            @b.b.c(a = "type_id") String type_id,
            d<? super HomeDataNewBean> continuation
    );

    @e
    @o(a = "flog/add_flog")
    Object addFlog(@b.b.c(a = "token") String token,
                         @b.b.c(a = "vod_id") String vod_id, d<? super ApiResult<Object>> continuation);

    @o(a = "note/message")
    Object sendNote(
            @t(a = "token") String token,
            @t(a = "content") String content,
            @t(a = "type_id") int typeId,
            @t(a = "vod_id") String vodId,
            @t(a = "title") String title,
            @t(a = "phone") String phone,
            d<? super ApiResult<Object>> continuation);

    @e
    @o(a = "gbook/message")
    Object postGuestbook(
            @b.b.c(a = "token") String token,
            @b.b.c(a = "content") String content,
            @b.b.c(a = "vod_id") String vodId,
            @b.b.c(a = "source") String source,
            @b.b.c(a = "position") int position,
            @b.b.c(a = "hand_report") int handReport,
            @b.b.c(a = "type") int type,
            d<? super ApiResult<Object>> continuation
    );

    @o(a = "message/comment")
    Object getMessageCommentList(@t(a = "pg") int pg, @t(a = "token") String token , d<? super ApiListResult<MessageCommentBean>> continuation);

    @o(a = "message/up_list")
    Object getMessageUpList(@t(a = "pg") int pg,@t(a = "user_id") int userId, @t(a = "token") String token, d<? super ApiListResult<UpListBean>> continuation);

    @o(a = "message/dynamic")
    Object getDynamic(
            @t(a = "page") int page,
            @t(a = "uid") int uid,
            @t(a = "token") String token, d<? super ApiListResult<CommentDynamicBean>> continuation);
    // 用户的粉丝
    @o(a = "fans/fans")
    Object getFans(@t(a = "pg") int pg, @t(a = "user_id") int userId, @t(a = "token") String token, d<? super ApiListResult<MessageFansBean>> continuation);

    @e
    @o(a = "fans/add_follow")
    Object addFollow(@b.b.c(a = "token") String token,
                           @b.b.c(a = "fans_id") int fansId, d<? super ApiResult<Object>> continuation);

    @f(a = "vod/topic_list")
    Object getTopicList(@t(a = "pg") int pg, @t(a = "token") String token , d<? super ApiListResult<TopicBean>> continuation);

    @o(a = "message/reply_list")
    Object getMessageReplyList(@t(a = "pg") int pg,@t(a = "token") String token , d<? super ApiListResult<MessageReplyBean>> continuation);

    @o(a = "message/lists")
    Object getMessageList(@t(a = "token") String token , d<? super ApiResult<MessageBean>> continuation);

    @e
    @o(a = "user/share")
    Object getShareInfo(@b.b.c(a = "token") String token, @b.b.c(a = "uni_code") String uni_code, d<? super ApiResult<InviteBean>> continuation);

    @o(a = "ulog/del_log")
    Object delUlog(@t(a = "ulog_ids") String ulog_ids, @t(a = "token") String token , d<? super ApiResult<Object>> continuation);

    @o(a = "message/notice")
    Object getSystemMessageList(@t(a = "pg") int pg, @t(a = "token") String token , d<? super ApiListResult<SystemMessageBean>> continuation);

    @f(a = "index/app_logs")
    Object uploadAppLogs(@t(a = "logs") String logs, d<? super ApiResult<Object>> continuation);

    @e
    @o(a = "ulog/add_log")
    Object addUlog(
            @b.b.c(a = "token") String token,
            @b.b.c(a = "ulog_type") int ulog_type,
            @b.b.c(a = "ulog_rid") String ulog_rid,
            @b.b.c(a = "type_id") String type_id,
            @b.b.c(a = "ulog_mid") String ulog_mid,
            d<? super ApiResult<Object>> continuation);

    @e
    @o(a = "vod/reset_vod_tip")
    Object resetVodTip(
            @b.b.c(a = "vod_id") String vod_id,
            @b.b.c(a = "uni_code") String uni_code,
            d<? super ApiResult<Object>> continuation);

    @o(a = "note/list")
    Object getFeedbackList(@t(a = "token") String token, @t(a = "pg") int pg, d<? super FeedbackListBean> continuation);

    @o(a = "lists/user_lists")
    Object getUserLists(@t(a = "user_id") int userId, @t(a = "token") String token, d<? super ApiListResult<FilmListBean>> continuation);

    @e
    @o(a = "comment/son_comment")
    Object getSonCommentList(@b.b.c(a = "comment_pid") String comment_pid,
                             @b.b.c(a = "pg") int pg,@b.b.c(a = "token") String token, d<? super ApiListResult<CommentBean>> continuation);

    @e
    @o(a = "fans/del_follow")
    Object delFollow(@b.b.c(a = "token") String token,
                           @b.b.c(a = "fans_id") int fansId, d<? super ApiResult<Object>> continuation);

    /**
     * 获取关注列表
     */
    @o(a = "fans/follow")
    Object getFollow(@t(a = "pg") int pg, @t(a = "user_id") int userId, @t(a = "token") String token, d<? super ApiListResult<MessageFansBean>> continuation);

    @f(a = "vod/topic_detail")
    Object getSpecialDetailList(@t(a = "topic_id") int type,
                                @t(a = "token") String token, d<? super SpecialDetailBean> continuation);

    @f(a = "index/limit_city")
    Object getLimitCity(d<? super ApiResult<String>> continuation);


    @e
    @o(a = "danmu/list")
    Object getDMList(
            @b.b.c(a = "vod_id") String type,
            @b.b.c(a = "series") String series,
            @b.b.c(a = "start_time") String start_time,
            @b.b.c(a = "end_time") String end_time,
            d<? super ApiListResult<DanmuBean>> continuation);

    @e
    @o(a = "danmu/add_danmu")
    Object addDanmu(
            @b.b.c(a = "token") String token,
            @b.b.c(a = "vod_id") String vod_id,
            @b.b.c(a = "content") String content,
            @b.b.c(a = "series") String series,
            @b.b.c(a = "v_time") String v_time,
            d<? super ApiResult<Object>> continuation);

    @e
    @o(a = "ulog/del_by_vodid")
    Object delUlogByVodId(
            @b.b.c(a = "token") String token,
            @b.b.c(a = "ulog_ids") String ulogIds,
            d<? super ApiResult<Object>> continuation);

    @e
    @o(a = "comment/comment_up")
    Object commentUp(
            @b.b.c(a = "comment_user_id")
            String comment_user_id,
            @b.b.c(a = "vod_id")
            String vod_id,
            @b.b.c(a = "comment_id")
            String comment_id,
            @b.b.c(a = "type")
            int type,
            @b.b.c(a = "token")
            String token,
            d<? super ApiResult<Objects>> continuation);

    @o(a = "message/delete_comment")
    Object deleteComment(
            @t(a = "id")
            String id,
            @t(a = "token")
            String token,
            d<? super ApiResult<Object>> continuation);

    @o(a = "message/delete_reply") Object deleteReply(@t(a = "id")String id, @t(a = "token")String token, d<? super ApiResult<Object>> continuation);
    @o(a = "flog/del_flog")Object delFlog(@t(a = "flog_ids")String ulog_ids, @t(a = "token")String token, d<? super ApiResult<Object>> continuation);
    @f(a = "flog/flog_list")
    Object getFlogList(@t(a = "pg")int pg, @t(a = "token") String token, d<? super ApiListResult<AddFIlmBean>> continuation);
    @o(a = "score/log")
    Object getScoreLog(@t(a = "pg")int pg, @t(a = "type") int  type, @t(a = "token") String token, d<? super ApiListResult<ScoreInfoBean>> continuation);
    @o(a = "message/del_msg")
    Object delMsg(@t(a = "status")int status, @t(a = "id") String id, @t(a = "token") String token, d<? super ApiResult<Object>> continuation);

    final class ApiConstants {
        static final ApiConstants INSTANCE = new ApiConstants();

        private static final int ONE = 1;
        private static final int TWO = 2;
        private static final int THREE = 3;
        private static final int FOUR = 4;
        private static final int FIVE = 5;

        private ApiConstants() {

        }

        public final int getTwo() {
            return TWO;
        }

    }

    // 带默认参数的调用：掩码中置位的参数改用默认值
    final class ApiServiceDefaults {
        public static Object getHotSearch2(ApiService apiService, int i, int i2, d cVar, int i3, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getHotSearch2");
            }
            return apiService.getHotSearch2(i, (i3 & 2) != 0 ? 1 : i2, cVar);
        }

        public static Object getScoreLog(ApiService apiService, int i, int i2, String str, d cVar, int i3, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getScoreLog");
            }
            return apiService.getScoreLog(i, i2, (i3 & 4) != 0 ? AppState.Companion.getToken() : str, cVar);
        }

        public static Object getUlogList(ApiService apiService, int i, int i2, String str, String str2, int i3, d cVar, int i4, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUlogList");
            }
            return apiService.getUlogList(i, i2, str, (i4 & 8) != 0 ? AppState.Companion.getToken() : str2, (i4 & 0x10) != 0 ? 2 : i3, cVar);
        }

        public static Object getSpecialDetailList(ApiService apiService, int i, String str, d cVar, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSpecialDetailList");
            }
            return apiService.getSpecialDetailList(i, (i2 & 2) != 0 ? AppState.Companion.getToken() : str, cVar);
        }

        public static Object delMsg(ApiService apiService, int i, String str, String str2, d cVar, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delMsg");
            }
            return apiService.delMsg(i, str, (i2 & 4) != 0 ? AppState.Companion.getToken() : str2, cVar);
        }
        public static Object changeStatus(ApiService apiService, String str, int i, String str2, d cVar, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: changeStatus");
            }
            return apiService.getShortAd(str, i, (i2 & 4) != 0 ? BaseApp.Companion.getUniCode() : str2, cVar);
        }
        public static Object getCommentList(ApiService apiService, String str, int i, String str2, String str3, String str4, d cVar, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCommentList");
            }
            return apiService.getCommentList(str, i, (i2 & 4) != 0 ? "" : str2, (i2 & 8) != 0 ? AppState.Companion.getToken() : str3,
                    (i2 & 0x10) != 0 ? "1" : str4, cVar);
        }
        public static Object getMessageList(ApiService apiService, String str, d cVar, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMessageList");
            }
            return apiService.getMessageList((i & 1) != 0 ? AppState.Companion.getToken() : str, cVar);
        }
        public static Object search(ApiService apiService,String name, String type, int page, d cVar, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: search");
            }
            return apiService.search(name, (i & 2) != 0 ? "1" : type, page, cVar);
        }
        public static Object editUserInFo(ApiService apiService, String nickName,String avatar, int gender, String sign, String token, d cVar, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: editUserInFo");
            }
            return apiService.editUserInFo(nickName, avatar, (i & 4) != 0 ? 0 : gender, (i & 8) != 0 ? "" : sign,
                    (i & 0x10) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object delUlog(ApiService apiService, String ulogIds, String token, d cVar, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delUlog");
            }
            return apiService.delUlog(ulogIds, (i & 2) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object commentUp(ApiService apiService,String commentUserId,
                                                       String vodId,
                                                       String commentId,
                                                       int type,
                                                       String token, d cVar, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: commentUp");
            }
            return apiService.commentUp(commentUserId, vodId, commentId, type, (i & 0x10) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object getAppConfig(ApiService apiService,String data,String adType,String token,d cVar,int i,Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAppConfig");
            }
            return apiService.getAppConfig(data, (i & 2) != 0 ? "6" : adType, (i & 4) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object getVideoDetail(ApiService apiService,String id, String uni_code, String ac, String token,d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVideoDetail");
            }
            return apiService.getVideoDetail(id, (i & 2) != 0 ? BaseApp.Companion.getUniCode() : uni_code, (i & 4) != 0 ? "detail" : ac,
                    (i & 8) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object sendComment(ApiService apiService,String comment_content, String comment_rid, String comment_pid, String comment_writer, String comment_mid, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendComment");
            }
            return apiService.sendComment(comment_content, comment_rid, (i & 4) != 0 ? "" : comment_pid, (i & 8) != 0 ? "" : comment_writer,
                    (i & 0x10) != 0 ? "1" : comment_mid, (i & 0x20) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object getFans(ApiService apiService,int pg, int userId, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFans");
            }
            return apiService.getFans(pg, userId, (i & 4) != 0 ? AppState.Companion.getToken() : token, cVar);
        }

        public static Object getTopicList(ApiService apiService,int pg, String token, d cVar, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTopicList");
            }
            return apiService.getTopicList(pg, (i & 2) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object getSonCommentList(ApiService apiService,String pid, int pg, String token, d cVar, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSonCommentList");
            }
            return apiService.getSonCommentList(pid, pg, (i & 4) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object vodDownloadTimes(ApiService apiService,String v, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: vodDownload_times");
            }
            return apiService.vodDownloadTimes((i & 1) != 0 ? BaseApp.Companion.getUniCode() : v, cVar);
        }

        public static Object showHint(ApiService apiService,String s, String v, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showHint");
            }
            return apiService.resetVodTip(s, (i & 2) != 0 ? BaseApp.Companion.getUniCode() : v, cVar);
        }
        public static Object getDMList(ApiService apiService,String vod_id,String series,String start_time,String end_time, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDMList");
            }
            return apiService.getDMList(vod_id, series, (i & 4) != 0 ? "0" : start_time, (i & 8) != 0 ? "10000000000" : end_time, cVar);
        }
        public static Object getFollow(ApiService apiService,int pg, int userId, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFollow");
            }
            return apiService.getFollow(pg, userId, (i & 4) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object getUserPerson(ApiService apiService,int uid, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUserPerson");
            }
            return apiService.getUserPerson((i & 1) != 0 ? 0 : uid, (i & 2) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object delComment(ApiService apiService,String comment_id, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delComment");
            }
            return apiService.deleteComment(comment_id, (i & 2) != 0 ? AppState.Companion.getToken() : token, cVar);
        }

        public static Object getRegister(ApiService apiService,String user_phone,
                                                         String user_pwd,
                                                         String code,
                                                         String uni_code,d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRegister");
            }
            return apiService.getRegister(user_phone, user_pwd, code, (i & 8) != 0 ? BaseApp.Companion.getUniCode() : uni_code, cVar);
        }
        public static Object getMessageUpList(ApiService apiService,int pg,int userId, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMessageUpList");
            }
            return apiService.getMessageUpList(pg, userId, (i & 4) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object getMessageCommentList(ApiService apiService,int pg, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMessageCommentList");
            }
            return apiService.getMessageCommentList(pg, (i & 2) != 0 ? AppState.Companion.getToken() : token, cVar);
        }

        public static Object delReply(ApiService apiService,String id,String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delReply");
            }
            return apiService.deleteReply(id, (i & 2) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object getDynamic(ApiService apiService,int page,int uid,String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDynamic");
            }
            return apiService.getDynamic(page, uid, (i & 4) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object getMessageReplyList(ApiService apiService,int pg, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMessageReplyList");
            }
            return apiService.getMessageReplyList(pg, (i & 2) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object delFlog(ApiService apiService,String flogIds, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delFlog");
            }
            return apiService.delFlog(flogIds, (i & 2) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object getSystemMessageList(ApiService apiService,int pg, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSystemMessageList");
            }
            return apiService.getSystemMessageList(pg, (i & 2) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object getUserLists(ApiService apiService,int userId, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUserLists");
            }
            return apiService.getUserLists(userId, (i & 2) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
        public static Object getFlogList(ApiService apiService,int pg, String token, d cVar, int i, Object obj){
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFlogList");
            }
            return apiService.getFlogList(pg, (i & 2) != 0 ? AppState.Companion.getToken() : token, cVar);
        }
    }
}
