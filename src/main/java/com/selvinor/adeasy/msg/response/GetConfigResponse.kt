/*
 * Config response whose entries each carry a url; Info is inner, so each needs an outer instance.
 */
package com.selvinor.adeasy.msg.response

class GetConfigResponse : BaseResponse<GetConfigResponse.Info>() {

    inner class Info {
        var url: String? = ""
    }

}
