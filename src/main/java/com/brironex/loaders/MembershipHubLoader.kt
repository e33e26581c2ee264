/*
 * Builds the membership hub content by fetching the customer, the rewards summary and the rewards
 * program info at the same time and merging the three results. Each callback-based source is
 * wrapped in a suspend function that resumes once a non-loading result arrives. loadContent waits
 * for all three before combineResults turns them into a single Success or Error.
 */
package com.brironex.loaders

import com.brironex.BriroNex.manager.RewardsManager
import com.brironex.BriroNex.repositories.CustomerRepository
import com.brironex.BriroNex.repositories.CustomerRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.repositories.RewardsProgramInfoRepository
import com.brironex.BriroNex.repositories.RewardsProgramInfoRepositoryImpl
import com.brironex.BriroNex.viewmodel.MembershipHubContent
import com.brironex.data.Customer
import com.brironex.data.contentful.RewardsProgramInfo
import com.brironex.data.membership.RewardsSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Constructor parameters default to new repository instances and RewardsManager.getInstance(); any
 * of them can be replaced by passing another.
 */
class MembershipHubLoader(
        val customerRepository: CustomerRepository = CustomerRepositoryImpl(),
        val rewardsManager: RewardsManager = RewardsManager.getInstance(),
        val rewardsProgramInfoRepository: RewardsProgramInfoRepository = RewardsProgramInfoRepositoryImpl()
) {
    /**
     * Runs on Dispatchers.IO, and all three async children start before the first await, so the
     * wait is set by the slowest source rather than the sum of all three.
     */
    suspend fun loadContent(): Resource<MembershipHubContent> = withContext(Dispatchers.IO) {
        val customerResourceDeferred = async { loadCustomer() }
        val rewardsSummaryResourceDeferred = async { loadRewardsSummary() }
        val rewardsProgramInfoResourceDeferred = async { loadRewardsProgramInfo() }

        combineResults(
                customerResourceDeferred.await(),
                rewardsSummaryResourceDeferred.await(),
                rewardsProgramInfoResourceDeferred.await()
        )
    }

    // Resumes only with a finished result; loading updates are ignored.
    suspend fun loadCustomer(): Resource<Customer> = suspendCoroutine { continuation ->
        customerRepository.getCustomer { resource ->
            if (resource !is Resource.Loading) {
                continuation.resume(resource)
            }
        }
    }

    /**
     * This is the same bridge as loadCustomer: Loading updates are skipped and the first other
     * result resumes the caller.
     */
    suspend fun loadRewardsSummary(): Resource<RewardsSummary> = suspendCoroutine { continuation ->
        rewardsManager.getOrLoadRewardsSummary { resource ->
            if (resource !is Resource.Loading) {
                continuation.resume(resource)
            }
        }
    }

    /**
     * The result here never decides success or failure; combineResults only reads its data.
     */
    suspend fun loadRewardsProgramInfo(): Resource<RewardsProgramInfo> = suspendCoroutine { continuation ->
        rewardsProgramInfoRepository.getProgramInfo { resource ->
            if (resource !is Resource.Loading) {
                continuation.resume(resource)
            }
        }
    }

    fun combineResults(
            customerResource: Resource<Customer>,
            rewardsSummaryResource: Resource<RewardsSummary>,
            rewardsProgramInfoResource: Resource<RewardsProgramInfo>
    ): Resource<MembershipHubContent> = when {
        // Only the customer and summary must succeed, so a failed program info load still produces
        // Success with whatever its data property holds.
        customerResource is Resource.Success && rewardsSummaryResource is Resource.Success -> {
            Resource.Success(
                    MembershipHubContent(
                            customer = customerResource.safeData,
                            rewardsSummary = rewardsSummaryResource.safeData,
                            rewardsProgramInfo = rewardsProgramInfoResource.data
                    )
            )
        }
        // The customer error takes priority, so if both fail only the customer's errorResponse is
        // returned.
        customerResource is Resource.Error -> Resource.Error(customerResource.errorResponse)
        // Any other mix, such as a Success beside a result that is neither Success nor Error,
        // falls to the else branch with a null error response.
        rewardsSummaryResource is Resource.Error -> Resource.Error(rewardsSummaryResource.errorResponse)
        else -> Resource.Error(null)
    }
}
