/*
 * Implements customer reads and writes against the server API. Every callback method first reports
 * Loading and then sends one API call. Post and patch results come back through two shared
 * callback objects, which answer whatever callback was stored last in repoCallback. Patch results
 * are also written into userManager, which is what the synchronous getCustomer returns.
 */
package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.UserManager
import com.brironex.data.Customer
import com.brironex.data.MarketingConsentStatus
import com.brironex.data.PrivacyLaw
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetCustomer
import com.brironex.server.api.call.ApiPatchCustomer
import com.brironex.server.api.call.ApiPostCustomer
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiCustomerParser

/**
 * userManager defaults to the UserManager singleton. Both the synchronous getter and the patch
 * callback use this same instance.
 */
class CustomerRepositoryImpl(private val userManager: UserManager = UserManager.getInstance()) :
    CustomerRepository {

    /**
     * Every method overwrites this before sending. If two post or patch calls overlap, both server
     * answers go to the later caller's callback.
     */
    private lateinit var repoCallback: (Resource<Customer>) -> Unit

    override fun getCustomer(): Customer = userManager.customer

    override fun getCustomer(callback: (Resource<Customer>) -> Unit) {
        repoCallback = callback
        callback(Resource.Loading())
        // Unlike the patch calls, get and post results are passed on without being stored in
        // userManager. Each get answers its own caller.
        ApiGetCustomer(object : ApiCallback<ApiCustomerParser> {
            override fun onSuccess(serverCall: ServerCallBase<*>?, parsedResponse: ApiCustomerParser) {
                callback(Resource.Success(parsedResponse.customer))
            }

            override fun onFail(serverCall: ServerCallBase<*>?, errorResponse: ServerResponse?) {
                callback(Resource.Error(errorResponse))
            }
        }).send()
    }

    override fun postCustomer(
        identity: String,
        firstName: String,
        lastName: String,
        email: String,
        homeLocationId: Int?,
        password: String?,
        privacyLaw: PrivacyLaw?,
        phone: String?,
        countryCode: String?,
        intent: AnalyticsFields.Intent,
        marketingEmailConsent: MarketingConsentStatus?,
        shouldVerifyPhone: Boolean?,
        callback: (Resource<Customer>) -> Unit
    ) {
        repoCallback = callback
        callback(Resource.Loading())
        // Arguments follow ApiPostCustomer's own order, where countryCode comes before phone,
        // unlike this method's parameters.
        ApiPostCustomer(
            customerCallback,
            identity,
            firstName,
            lastName,
            email,
            homeLocationId,
            password,
            privacyLaw,
            countryCode,
            phone,
            intent,
            marketingEmailConsent,
            shouldVerifyPhone
        ).send()
    }

    override fun updateCustomer(
        firstName: String?,
        lastName: String?,
        email: String?,
        phone: String?,
        homeLocationId: Int?,
        callback: (Resource<Customer>) -> Unit
    ) {
        repoCallback = callback
        callback(Resource.Loading())
        ApiPatchCustomer(
            patchCustomerCallback,
            firstName,
            lastName,
            email,
            phone,
            homeLocationId
        ).send()
    }

    override fun updateMarketingConsentStatus(status: MarketingConsentStatus, callback: (Resource<Customer>) -> Unit) {
        repoCallback = callback
        callback(Resource.Loading())
        // This overload of ApiPatchCustomer is chosen by the MarketingConsentStatus argument,
        // while updateAvatar picks the Int overload.
        ApiPatchCustomer(patchCustomerCallback, status).send()
    }

    override fun updateAvatar(id: Int, callback: (Resource<Customer>) -> Unit) {
        repoCallback = callback
        callback(Resource.Loading())
        ApiPatchCustomer(patchCustomerCallback, id).send()
    }

    /**
     * Used by postCustomer to forward the created customer or the error to the stored callback.
     */
    private val customerCallback = object : ApiCallback<ApiCustomerParser> {
        override fun onSuccess(serverCall: ServerCallBase<*>?, parsedResponse: ApiCustomerParser) {
            this@CustomerRepositoryImpl.repoCallback(Resource.Success(parsedResponse.customer))
        }

        override fun onFail(serverCall: ServerCallBase<*>?, errorResponse: ServerResponse?) {
            this@CustomerRepositoryImpl.repoCallback(Resource.Error(errorResponse))
        }
    }

    private val patchCustomerCallback = object : ApiCallback<ApiCustomerParser> {
        override fun onSuccess(serverCall: ServerCallBase<*>?, parsedResponse: ApiCustomerParser?) {
            // If the parsed response or its customer is null, nothing is stored and the caller
            // receives nothing after Loading.
            parsedResponse?.customer?.let {
                // The customer is stored before the callback runs, so a getCustomer() call made
                // inside the callback already returns the updated customer.
                userManager.customer = it
                this@CustomerRepositoryImpl.repoCallback(Resource.Success(it))
            }
        }

        override fun onFail(serverCall: ServerCallBase<*>?, errorResponse: ServerResponse?) {
            this@CustomerRepositoryImpl.repoCallback(Resource.Error(errorResponse))
        }
    }
}
