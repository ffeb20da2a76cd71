/*
 * Splash settings: an on/off switch and the longest wait, 5000 ms.
 */
package com.selvinor.adeasy.base.info.ctrl

class SplashCtrl {
    var switch = true
    /**
     * In ms.
     */
    var maxWaitTime = 5000L
}
