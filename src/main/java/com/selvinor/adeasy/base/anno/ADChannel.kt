/*
 * Annotation used to mark string channel identifiers, with the known channel values as constants
 * on its companion object. Because retention is SOURCE, the compiler discards the annotation after
 * compiling, so nothing can read it at runtime. It also adds no check on the values passed, so any
 * string can be annotated.
 */
package com.selvinor.adeasy.base.anno

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

/**
 * 渠道标识
 */
@MustBeDocumented
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE_PARAMETER
)
@Retention(AnnotationRetention.SOURCE)
annotation class ADChannel {
    
    /**
     * The names are Kotlin identifiers, but the values are what callers compare and store.
     */
    companion object {
        const val Ali = "Ali"      //阿里联盟
        const val TouTiao = "TouTiao"   //头条广告
        const val WanDouJia = "WanDouJia" //豌豆荚
        /**
         * This value is lower-case "gdt", unlike the capitalised name, so comparisons must use the
         * value.
         */
        const val GDT = "gdt"    //广点通
        const val HuaWei = "HuaWei"   //华为广告
        const val MI = "MI"       //小米广告
        const val OPPO = "OPPO"    //OPPO广告
        const val VIVO = "VIVO"    //VIVO广告
        const val Google = "Google"   //谷歌
        const val BaiDu = "BaiDu"   //百度广告
        const val HYKB = "HYKB"
        const val JinLi = "JinLi" //金立
        /**
         * Some values are plain digit strings, so an identifier name is needed to reference them.
         */
        const val Au4399 = "4399"
        const val Cool = "Cool"    //虾玩
        const val SouGou = "SouGou"    //搜狗
        const val ZS91 = "ZS91"      //91助手
        const val P360 = "360"     //360市场
        const val AppChina = "AppChina"   //应用中国
        const val MeiZu = "MeiZu"    //魅族
        const val PP = "PP"
        const val Order = "Order"   //自己人
        const val TapTap = "TapTap"   //TapTap
        const val QQ = "QQ"      //QQ应用宝渠道
    }
}
