/*
 * Holds a request's identity code, token and info entries; toInitRequest builds an InitRequest
 * whose single Info entry carries the given init values.
 */
package com.selvinor.adeasy.msg.request

import com.selvinor.adeasy.inner.identity.IdentityManager

open class BaseRequest<T> {

    companion object {
        fun toInitRequest(isTest: Boolean, country: String, ver: Int, token: String, pkg: String): InitRequest {
            val request = InitRequest()
            val info = request.Info()
            info.isTest = isTest
            info.country = country
            info.ver = ver
            info.token = token
            info.pkg = pkg
            // The request-level token stays empty; only the Info entry gets it.
            request.setFirstInfo(info)
            return request
        }
    }

    /**
     * Read once when the request is constructed.
     */
    val code = IdentityManager.getIdInfo().getCode()

    val infoList = mutableListOf<T>()

    var token = ""

    fun setFirstInfo(info: T) {
        infoList.add(info)
    }

}
