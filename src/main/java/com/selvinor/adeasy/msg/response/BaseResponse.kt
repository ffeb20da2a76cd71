/*
 * Generic response holding a result code and a list of typed entries.
 */
package com.selvinor.adeasy.msg.response

open class BaseResponse<T> {

    /**
     * Starts at 0, which equals RESULT_FAIL until set.
     */
    var resultCode: Int = 0
    var infoList : List<T> = ArrayList()

    fun firstInfo(): T? {
        return if (infoList.isEmpty()) null else infoList.first()
    }

    companion object {

        const val RESULT_FAIL = 0
        const val RESULT_OK = 1

    }

}
