/*
 * Kotlin function wrapper that passes each response, possibly null, to onResponse, which does
 * nothing unless overridden.
 */
package com.selvinor.adeasy.utils

import com.selvinor.adeasy.msg.response.BaseResponse

open class GoHttpGoCallback : Function1<BaseResponse<*>?, Unit> {

    override fun invoke(response: BaseResponse<*>?) {
        onResponse(response)
    }

    open fun onResponse(response: BaseResponse<*>?) {
    }

}
