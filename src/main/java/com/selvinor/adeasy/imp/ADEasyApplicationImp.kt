package com.selvinor.adeasy.imp

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * Application相关的
 */
interface ADEasyApplicationImp {

    /**
     * 完成级别设置
     * @return 完成值，默认返回 -1
     */
    val completeLevel : Int
        get() = -1

    /**
     * 初始化完成后执行
     */
    fun onInitAfter()

    /**
     * 不同分组，返回不同广告平台配置
     *
     * @param group 分组
     */
    fun createAdPlatformConfig(group : String) : PlatformConfig?
}
