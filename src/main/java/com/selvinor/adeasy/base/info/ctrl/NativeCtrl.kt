/*
 * Native-ad setting that holds only an on/off switch, on by default.
 */
package com.selvinor.adeasy.base.info.ctrl

class NativeCtrl {
    var switch = true
}
