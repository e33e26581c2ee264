package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.repositories.cache.Cache
import com.brironex.BriroNex.repositories.cache.CacheInstances
import com.brironex.data.contentful.BriroNexAppHome
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.content.ApiGetBriroNexAppHome
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.content.ApiBriroNexAppHomeParser

class BriroNexAppHomeRepositoryImpl(private val cache: Cache<String, BriroNexAppHome> = CacheInstances.getTtAppHomeCache())
  : BriroNexAppHomeRepository {

  /**
   * Holds only the latest caller's callback.
   */
  lateinit var repoCallback: ((resource: Resource<BriroNexAppHome>) -> Unit)

  /** Each getAppHome call gets its own callback, so each caller receives its own result. */
  private fun getAppHomeCallback(callback: (resource: Resource<BriroNexAppHome>) -> Unit) = object : ApiCallback<ApiBriroNexAppHomeParser> {
    override fun onSuccess(serverCall: ServerCallBase<*>, parsedResponse: ApiBriroNexAppHomeParser) {
      val appHome = parsedResponse.briroNexAppHome
      // The result is cached under the id from the response, not the requested id. Later lookups
      // hit only when the two match.
      cache.put(appHome.id, appHome)
      callback.invoke(Resource.Success(appHome))
    }

    override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
      callback.invoke(Resource.Error(errorResponse))
    }
  }

  override fun getAppHome(id: String, callback: (resource: Resource<BriroNexAppHome>) -> Unit) {
    repoCallback = callback
    val cachedAppHome = cache[id]

    if (cachedAppHome != null) {
      repoCallback.invoke(Resource.Success(cachedAppHome))
    } else {
      // A cache miss reports Loading first. Success or Error follows from this call's own callback.
      repoCallback.invoke(Resource.Loading())

      ApiGetBriroNexAppHome(id, getAppHomeCallback(callback)).send()
    }
  }
}
