package com.welvovel.base.bean

/**
 * 专题
 */
 data class TopicBean (
    /**
     * 专题ID
     */
     val topic_id : Int = 0,
    
    /**
     * 专题名称
     */
     val topic_name: String = "",
    
    /**
     * 专题说明
     */
     val topic_sub : String = "",
    
    /**
     * 专题海报
     */
     val topic_pic_slide : String = "",
    
    /**
     * 关联视频
     */
     val topic_rel_vod : String = "",

    /**
     * 视频数量
     */
     val total : Int= 0
)
