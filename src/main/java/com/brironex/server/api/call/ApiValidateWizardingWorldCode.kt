/*
 * Asks the server with a GET whether a code is valid, sending it as the "code" parameter.
 * ApiWizardingWorldValidationParser reads the answer.
 */
package com.brironex.server.api.call

import com.brironex.BriroNex.utils.ServerUtils
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiWizardingWorldValidationParser
import com.brironex.server.core.HttpMethod

/**
 * The callback comes before the code here, unlike the other calls in this package.
 */
class ApiValidateWizardingWorldCode(callback: ApiCallback<ApiWizardingWorldValidationParser>, code: String) : ApiCallBase<ApiWizardingWorldValidationParser>(ApiWizardingWorldValidationParser::class.java, callback) {

    init {
        addParam("code", code)
    }

    override fun getHttpMethod(): HttpMethod = HttpMethod.GET
    override fun getUrl(): String = ServerUtils.getApiServerUrl() + "/api/v2/wizardingWorld/validate"
}
