/*
 * Banner settings: on, no auto-show, one fill, 30 s refresh.
 */
package com.selvinor.adeasy.base.info.ctrl

class BannerCtrl {
    var switch = true
    var autoShow = false
    var maxFill = 1
    /**
     * In seconds.
     */
    var refreshTime = 30
}
