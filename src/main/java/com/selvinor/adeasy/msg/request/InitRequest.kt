/*
 * Init request whose Info entry holds test flag, version, token, country and package.
 */
package com.selvinor.adeasy.msg.request

class InitRequest : BaseRequest<InitRequest.Info>() {

    inner class Info {

        var isTest = false
        var ver = 0
        var token = ""
        var country = ""
        var pkg = ""
    }

}
