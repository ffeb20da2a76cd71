package com.selvinor.adeasy.base.info.ctrl

/**
 * Interstitial settings, filled by Gson from the online config. Times are in ms.
 */
class InsCtrl {
    var switch = true
    var autoShow = false
    var intStep = 0
    var intTime = 30000L
    var offset = 0
    var maxFill = 2
    var afVideoTime = 0L
}
