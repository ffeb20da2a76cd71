/*
 * Abstract base for native (feed) ad handlers, where each shown ad is identified by a tag and a
 * list position. showAd and destroyNative join the two into one key with buildTag before reaching
 * the subclass, so both use the same format. destroyAll instead passes null to onDestroy. The
 * companion builds a handler by reflection from the native class name in the group's config. It
 * returns null for groups it does not list, such as huaWei and topOn, and for configs whose native
 * class name is empty.
 */
package com.selvinor.adeasy.base.handler

import android.view.ViewGroup

import com.selvinor.adeasy.base.info.config.AdmobConfig
import com.selvinor.adeasy.base.info.config.BaiduConfig
import com.selvinor.adeasy.base.info.config.ByteDanceConfig
import com.selvinor.adeasy.base.info.config.FacebookConfig
import com.selvinor.adeasy.base.info.config.GDTConfig
import com.selvinor.adeasy.base.info.config.MIConfig
import com.selvinor.adeasy.base.info.config.MintegralConfig
import com.selvinor.adeasy.base.info.config.MintegralGpConfig
import com.selvinor.adeasy.base.info.config.OPPOConfig
import com.selvinor.adeasy.base.info.config.OneWayConfig
import com.selvinor.adeasy.base.info.config.UnityConfig
import com.selvinor.adeasy.base.info.config.VIVOConfig
import com.selvinor.adeasy.base.info.config.VungleConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.listener.BaseNativeHandlerListener

/**
 * 用于瀑布流
 *
 */
abstract class BaseNativeHandler {


    /**
     * 广告回调
     */
    lateinit var listener: BaseNativeHandlerListener

    /**
     * @param viewGroup 显示的ViewGroup
     * @param parameter 信息
     */
    abstract fun onShowAd(viewGroup: ViewGroup, parameter: AdParameter,tag: String)

    /**
     * @return 获取平台信息
     */
    abstract fun onGetGroup(): String

    /**
     * destroyAll calls this with null, while destroyNative passes a tag built by buildTag.
     */
    abstract fun onDestroy(tag: String?)

    /**
     * The tag is combined with the position here, so the subclass never sees them separately.
     */
    fun showAd(viewGroup: ViewGroup, parameter: AdParameter,tag:String,position:Int){
        onShowAd(viewGroup,parameter,buildTag(tag,position))
    }

    fun buildTag(tag: String?,position:Int):String{
        // For example, tag "feed" with position 3 gives "feed_3", and a null tag with position 3
        // gives "any_3".
        return if (tag==null) "any_$position" else "${tag}_$position"
    }
    /**
     * 销毁广告资源
     */
    fun destroyNative(tag: String,position: Int) {
        // Builds the key the same way as showAd, so the same tag and position reach the ad that
        // was shown.
        onDestroy(buildTag(tag,position))
    }


    fun destroyAll(){
        onDestroy(null)
    }

    companion object {
        private fun createInstance(className: String): BaseNativeHandler? {
            // An empty class name returns null rather than throwing, so a platform without a
            // native implementation yields no handler.
            return if(className.isEmpty()){
                null
            }else{
                // A non-empty name must resolve to a class with a public no-arg constructor that
                // extends BaseNativeHandler, or this throws.
                Class.forName(className).newInstance() as BaseNativeHandler
            }

        }

        /**
         * 创建处理对象
         */
        fun createHandler(group: String): BaseNativeHandler? = when (group) {
            "mi" -> createInstance(MIConfig().getNativeClassName())
            "gdt" -> createInstance(GDTConfig().getNativeClassName())
            "oppo" -> createInstance(OPPOConfig().getNativeClassName())
            "vivo" -> createInstance(VIVOConfig().getNativeClassName())
            "byteDance" -> createInstance(ByteDanceConfig().getNativeClassName())
            "unity" -> createInstance(UnityConfig().getNativeClassName())
            "vungle" -> createInstance(VungleConfig().getNativeClassName())
            "oneWay" -> createInstance(OneWayConfig().getNativeClassName())
            "mintegral" -> createInstance(MintegralConfig().getNativeClassName())
            "mintegral_gp" -> createInstance(MintegralGpConfig().getNativeClassName())
            "baidu" -> createInstance(BaiduConfig().getNativeClassName())
            "adMob" -> createInstance(AdmobConfig().getNativeClassName())
            "facebook" -> createInstance(FacebookConfig().getNativeClassName())
            else -> null
        }

    }

}
