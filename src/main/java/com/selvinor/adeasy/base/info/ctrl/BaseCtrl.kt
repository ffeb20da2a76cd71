package com.selvinor.adeasy.base.info.ctrl

class BaseCtrl {
    var isMergeInterstitial = false
    /**
     * Consecutive load errors of a code after which its loads wait in DelayedManager.
     */
    var maxErrorNum = 3
}
