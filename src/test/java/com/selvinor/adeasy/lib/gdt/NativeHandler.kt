package com.selvinor.adeasy.lib.gdt

import android.view.ViewGroup
import com.selvinor.adeasy.base.handler.BaseNativeHandler
import com.selvinor.adeasy.base.info.config.base.AdParameter

/**
 * A test's native adapter under the class name that GDTConfig gives (the real one belongs to
 * another platform and is not in this tree): it notes what it is asked.
 */
class NativeHandler : BaseNativeHandler() {
    companion object {
        val calls = mutableListOf<String>()
    }

    override fun onShowAd(viewGroup: ViewGroup, parameter: AdParameter, tag: String) {
        calls.add("show:${parameter.code}:$tag")
    }

    override fun onGetGroup(): String = "gdt"

    override fun onDestroy(tag: String?) {
        calls.add("destroy:$tag")
    }
}
