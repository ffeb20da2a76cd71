package com.selvinor.adeasy.inner.adevent

/**
 * 广告事件
 */
class AdEvent {

    /**
     * id
     */
    var eventId : Int = 0

    /**
     * 广告平台
     */
    var adPlatform : String = ""

    /**
     * 广告类型
     */
    var adType : String = ""

    /**
     * 事件
     */
    var event : String = ""

    /**
     * 上报状态： 0-等待上报
     */
    var state : Int = 0

    /**
     * 写入时间（不保存）
     */
    fun setDate(date: String) {

    }
}
