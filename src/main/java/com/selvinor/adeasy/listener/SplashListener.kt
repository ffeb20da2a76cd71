/*
 * Callback for the end of a splash, reporting whether it succeeded.
 */
package com.selvinor.adeasy.listener

interface SplashListener {
    /**
     * Splash结束
     */
    fun onFinish(isSuccess: Boolean)
}
