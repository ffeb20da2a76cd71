/*
 * Reports success or failure of initializing a named group, with an optional failure message.
 */
package com.selvinor.adeasy.base.listener

interface ADInitListener {
    fun onInitSuccess(group: String)
    fun onInitFail(group: String, msg: String?)
}
