/*
 * Request whose info entries carry an event name, ad type and platform.
 */
package com.selvinor.adeasy.msg.request

class EventAdRequest : BaseRequest<EventAdRequest.Info>() {

    inner class Info {

        var event = ""
        var adType: String = ""
        var adPlatform: String = ""

    }

}
