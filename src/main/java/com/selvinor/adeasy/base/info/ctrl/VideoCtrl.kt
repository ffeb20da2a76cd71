/*
 * Video settings: an on/off switch and a fill limit of two.
 */
package com.selvinor.adeasy.base.info.ctrl

class VideoCtrl {
    var switch = true
    var maxFill = 2
}
