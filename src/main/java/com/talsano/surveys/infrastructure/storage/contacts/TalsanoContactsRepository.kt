/*
 * Queues contact actions (user verification, attribute batches, events and survey interactions) in
 * ContactStore and sends them through ContactsApi as tasks on the TaskScheduler. Entry points such
 * as updateUserTraits and addSurveyInteraction check the targeting state and credentials. They
 * then persist an action and schedule a task whose run calls sendAction, which removes the action
 * after a successful send or a non-retryable HTTP failure. The scheduler is enabled only while the
 * app is in the foreground with network and both backendTargetingState and
 * authenticationEnforcement are known. init must be called to wire these observers and reschedule
 * stored actions. Every contactStore call is wrapped in synchronized(contactStore), and
 * lastVerificationSuccessful is shared between the queue tasks and callers.
 */
package com.talsano.surveys.infrastructure.storage.contacts

import com.talsano.surveys.core.queue.QueueTask
import com.talsano.surveys.core.queue.TaskScheduler
import com.talsano.surveys.core.targeting.backend.BackendTargetingResultStore
import com.talsano.surveys.entities.models.ContactAction
import com.talsano.surveys.entities.models.Respondent
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.helpers.findUserIdTrait
import com.talsano.surveys.helpers.findUserKeyTrait
import com.talsano.surveys.helpers.updatedWith
import com.talsano.surveys.helpers.withoutCredentials
import com.talsano.surveys.infrastructure.network.HttpException
import com.talsano.surveys.infrastructure.network.canRetry
import com.talsano.surveys.infrastructure.network.contacts.BackendTargetingRequestBody
import com.talsano.surveys.infrastructure.network.contacts.BackendTargetingResult
import com.talsano.surveys.infrastructure.network.contacts.ContactsApi
import com.talsano.surveys.infrastructure.network.contacts.ContactsApiModels
import com.talsano.surveys.infrastructure.network.contacts.toRequestBody
import com.talsano.surveys.infrastructure.storage.interfaces.RespondentProvider
import com.talsano.surveys.targeting.provider.UserTraitsProvider
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.AppStateProvider
import com.talsano.surveys.utils.TimestampProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

// Maximum number of attributes sent in a single SetAttributes action
private const val ATTRIBUTES_BATCH_SIZE = 100

/**
 * ioDispatcher is used only for the backend targeting request; the send methods run wherever the
 * scheduler executes a task.
 */
internal class TalsanoContactsRepository(
    private val contactsApi: ContactsApi,
    private val contactStore: ContactStore,
    private val targetingResultStore: BackendTargetingResultStore,
    private val taskScheduler: TaskScheduler,
    private val eventsThrottle: ContactEventsThrottle,
    private val respondentProvider: RespondentProvider,
    private val userTraitsProvider: UserTraitsProvider,
    private val appStateProvider: AppStateProvider,
    private val timestampProvider: TimestampProvider,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher
) : ContactsRepository {

    /**
     * Starts UNKNOWN, which keeps the scheduler disabled and makes sendAction return false until a
     * real state is assigned.
     */
    override var backendTargetingState: BackendTargetingState = BackendTargetingState.UNKNOWN
        set(value) {
            field = value
            // Any state change re-evaluates the scheduler, so leaving UNKNOWN can start the queue
            // and entering it stops the queue.
            taskScheduler.isEnabled = canSynchronizeActions()
        }

    override var authenticationEnforcement: AuthenticationEnforcement = AuthenticationEnforcement.UNKNOWN
        set(value) {
            field = value
            taskScheduler.isEnabled = canSynchronizeActions()
        }

    @Volatile
    private var lastVerificationSuccessful = false

    /**
     * Because && binds tighter than ||, this reads isVerified || (OPTIONAL && userId present). For
     * example, REQUIRED with an unverified respondent gives false even when a userId trait exists.
     */
    override fun isBackendTargetingAllowed(): Boolean {
        val enabled = backendTargetingState == BackendTargetingState.ENABLED
        val respondent = respondentProvider.provideRespondent()
        val authAllowed = respondent.isVerified
            || authenticationEnforcement == AuthenticationEnforcement.OPTIONAL && hasUserIdTrait()
        return enabled && authAllowed
    }

    private fun hasUserIdTrait(): Boolean =
        userTraitsProvider.provideUserTraits().getCredentialsFrom().userId.isNotEmpty()

    /**
     * Wires logging, sets the initial enabled flag and re-evaluates it on each app state change,
     * routes throttled actions into the scheduler, seeds the verification flag from the stored
     * respondent, then reschedules stored actions.
     */
    override fun init() {
        taskScheduler.onLogMessage = logger::log
        taskScheduler.isEnabled = canSynchronizeActions()
        appStateProvider.observeAppStateChanges().addObserver {
            taskScheduler.isEnabled = canSynchronizeActions()
        }
        eventsThrottle.setOnEventThrottled { action ->
            taskScheduler.schedule(action.toTask())
        }
        lastVerificationSuccessful = respondentProvider.provideRespondent().isVerified
        syncCachedActions()
    }

    /**
     * For example, foreground with network but authenticationEnforcement still UNKNOWN yields
     * false.
     */
    private fun canSynchronizeActions(): Boolean {
        val appState = appStateProvider.getCurrentState()
        return appState.isNetworkAvailable && appState.isForeground
            && backendTargetingState != BackendTargetingState.UNKNOWN
            && authenticationEnforcement != AuthenticationEnforcement.UNKNOWN
    }

    private fun syncCachedActions() {
        // Marking and loading happen under one lock, so no save or remove can land between them;
        // the loaded actions are then scheduled as a single list.
        val actions = synchronized(contactStore) {
            contactStore.markEventsAsScheduled()
            contactStore.loadContactActions()
        }
        taskScheduler.schedule(actions.map { action -> action.toTask() })
    }

    /**
     * Returns true when the action is no longer stored: it was sent, dropped as not permitted, or
     * dropped after a non-retryable error. Returns false otherwise and leaves it in the store; an
     * UNKNOWN state returns false without touching the store.
     */
    private fun sendAction(action: ContactAction): Boolean {
        if (backendTargetingState == BackendTargetingState.UNKNOWN
            || authenticationEnforcement == AuthenticationEnforcement.UNKNOWN) {
            return false
        }
        // A not-permitted action is deleted, not kept; for example, every action reaching this
        // point while backend targeting is DISABLED is removed.
        if (!canSendAction(action)) {
            removeContactAction(action)
            return true
        }
        return try {
            when (action) {
                is ContactAction.VerifyUser -> verifyUser(action)
                is ContactAction.SetAttributes -> sendAttributes(action)
                is ContactAction.InvokeEvent -> sendEvents(action)
                is ContactAction.SurveyInteraction -> sendSurveyInteraction(action)
            }
            // Reached only if the API call returned without throwing, so removal follows a
            // completed send.
            onSendSuccess(action)
            true
        } catch (ex: Exception) {
            onSendFailure(action, ex)
        }
    }

    /**
     * In REQUIRED mode a VerifyUser always passes so verification can go first; other actions need
     * a verified respondent or a verification that succeeded since init or the last logout.
     */
    private fun canSendAction(action: ContactAction): Boolean {
        if (backendTargetingState != BackendTargetingState.ENABLED) return false
        if (authenticationEnforcement == AuthenticationEnforcement.OPTIONAL) return true
        return action is ContactAction.VerifyUser
            || respondentProvider.provideRespondent().isVerified
            || lastVerificationSuccessful
    }

    private fun onSendSuccess(action: ContactAction) {
        removeContactAction(action)
    }

    /**
     * A 409 logs the user out, but the action's fate still depends on canRetry: it is removed when
     * not retryable and kept (false) otherwise. Any non-HTTP exception returns false.
     */
    private fun onSendFailure(action: ContactAction, exception: Exception): Boolean {
        logger.logException("Failed to process ${action.javaClass.simpleName} action", exception)
        if (isHttpConflict(exception)) {
            logger.log("Received HTTP 409 Conflict, logging out user")
            logoutUser()
        }
        return if (shouldNeverTryAgain(exception)) {
            removeContactAction(action)
            // Dropping a VerifyUser means the user is not verified, so later actions in REQUIRED
            // mode stop passing canSendAction via the flag.
            if (action is ContactAction.VerifyUser) {
                lastVerificationSuccessful = false
            }
            true
        } else {
            false
        }
    }

    //region Queue Actions
    private fun loadContactActions(): List<ContactAction> {
        synchronized(contactStore) {
            return contactStore.loadContactActions()
        }
    }

    private fun saveContactAction(action: ContactAction) {
        synchronized(contactStore) {
            contactStore.saveContactAction(action)
        }
    }

    private fun removeContactAction(action: ContactAction) {
        synchronized(contactStore) {
            contactStore.removeContactAction(action)
        }
    }
    //endregion

    //region Api Actions
    private fun verifyUser(action: ContactAction.VerifyUser) {
        logger.log("User verification started")
        contactsApi.verifyUser(action.toRequestBody())
        synchronized(contactStore) {
            // The verification time is saved and the flag set only after verifyUser returns; if
            // the call throws, neither happens and sendAction's catch handles it.
            contactStore.saveRespondentVerificationTime(timestampProvider.currentTimeMillis())
        }
        lastVerificationSuccessful = true
        logger.log("User verification success")
    }

    private fun sendAttributes(action: ContactAction.SetAttributes) {
        logger.log("Sending attributes")
        contactsApi.sendUserAttributes(action.toRequestBody())
        logger.log("Attributes sent successfully")
    }

    private fun sendEvents(action: ContactAction.InvokeEvent) {
        logger.log("Sending events")
        contactsApi.sendUserEvents(action.toRequestBody())
        logger.log("Events sent successfully")
    }

    private fun sendSurveyInteraction(action: ContactAction.SurveyInteraction) {
        logger.log("Sending survey interaction")
        contactsApi.sendSurveyInteractions(action.toRequestBody())
        logger.log("Survey interaction sent successfully")
    }

    private fun shouldNeverTryAgain(exception: Exception): Boolean {
        // Network or other non-HTTP exceptions are never treated as final, so their actions stay
        // queued.
        return exception is HttpException && !exception.canRetry()
    }

    private fun isHttpConflict(exception: Exception): Boolean {
        return exception is HttpException && exception.responseCode == 409
    }
    //endregion

    //region Users and Attributes
    override fun updateUserTraits(updatedTraits: List<UserTrait>, savedTraits: List<UserTrait>) {
        var actualSavedTraits = savedTraits
        if (LogoutUtils.shouldLogout(updatedTraits, actualSavedTraits)) {
            logoutUser()
        }
        if (LogoutUtils.shouldClearUserData(updatedTraits, actualSavedTraits)) {
            clearUserData()
            actualSavedTraits = emptyList()
        }
        val credentials = actualSavedTraits.updatedWith(updatedTraits).getCredentialsFrom()
        if (canEnqueueVerificationFor(credentials, updatedTraits)) {
            enqueueUserVerification(respondentProvider.provideRespondent(), credentials)
        }
        val respondent = respondentProvider.provideRespondent()
        // Credential traits are stripped, so only other traits become attributes; an update
        // carrying only credentials enqueues no SetAttributes.
        updatedTraits.withoutCredentials().takeIf {
            it.isNotEmpty()
                && canEnqueueActionFor(respondent, credentials)
        }?.let { traits -> enqueueUserAttributes(respondent, credentials, traits) }
    }

    private fun canEnqueueVerificationFor(
        credentials: Credentials,
        updatedTraits: List<UserTrait>
    ): Boolean {
        // UNKNOWN state passes here; only DISABLED blocks. An update that touches no credential
        // trait enqueues nothing even when the merged traits hold both id and key.
        return backendTargetingState != BackendTargetingState.DISABLED
            && updatedTraits.anyCredentialProvided()
            && credentials.userId.isNotEmpty()
            && credentials.userKey.isNotEmpty()
    }

    /**
     * REQUIRED needs both credentials plus a verified respondent or a queued VerifyUser; OPTIONAL
     * or UNKNOWN enforcement needs only a userId.
     */
    private fun canEnqueueActionFor(respondent: Respondent, credentials: Credentials): Boolean {
        if (backendTargetingState == BackendTargetingState.DISABLED) {
            return false
        }
        return if (authenticationEnforcement == AuthenticationEnforcement.REQUIRED) {
            credentials.userId.isNotEmpty()
                && credentials.userKey.isNotEmpty()
                && (respondent.isVerified || hasPendingVerification())
        } else {
            credentials.userId.isNotEmpty()
        }
    }

    private fun hasPendingVerification(): Boolean {
        // Loads the whole stored queue on each call.
        return loadContactActions().any { it is ContactAction.VerifyUser }
    }

    override fun addSurveyInteraction(interaction: ContactAction.SurveyInteraction.Interaction) {
        // Credentials come from the current traits, not from any stored action.
        val traits = userTraitsProvider.provideUserTraits()
        val credentials = traits.getCredentialsFrom()
        val respondent = respondentProvider.provideRespondent()
        if (!canEnqueueActionFor(respondent, credentials)) return
        enqueueSurveyInteraction(respondent, credentials, interaction)
    }

    private fun enqueueUserVerification(respondent: Respondent, credentials: Credentials) {
        val action = ContactAction.VerifyUser(
            credentials.userId,
            credentials.userKey,
            respondent.uuid
        )
        addContactAction(action)
    }

    private fun enqueueUserAttributes(
        respondent: Respondent,
        credentials: Credentials,
        traits: List<UserTrait>
    ) {
        // For example, 250 traits become three actions of 100, 100 and 50; 100 or fewer stay in
        // one action. Every chunk carries the same credentials and respondent uuid.
        if (traits.size <= ATTRIBUTES_BATCH_SIZE) {
            addContactAction(createAttributesAction(respondent, credentials, traits))
        } else {
            traits.chunked(ATTRIBUTES_BATCH_SIZE)
                .map { createAttributesAction(respondent, credentials, it) }
                .forEach { action ->
                    addContactAction(action)
                }
        }
    }

    private fun createAttributesAction(
        respondent: Respondent,
        credentials: Credentials,
        traits: List<UserTrait>
    ): ContactAction.SetAttributes {
        return ContactAction.SetAttributes(
            userId = credentials.userId,
            userKey = credentials.userKey,
            respondentUuid = respondent.uuid,
            attributes = traits.map {
                ContactAction.SetAttributes.Attribute(
                    key = it.key,
                    value = it.value,
                    createdAt = it.timestampMs
                )
            }
        )
    }

    private fun addContactAction(action: ContactAction) {
        // Persisted before scheduling so the task, whether run now or rescheduled later by
        // syncCachedActions, finds the action in the store to remove.
        saveContactAction(action)
        taskScheduler.schedule(action.toTask())
    }

    private fun enqueueSurveyInteraction(
        respondent: Respondent,
        credentials: Credentials,
        interaction: ContactAction.SurveyInteraction.Interaction
    ) {
        val action = ContactAction.SurveyInteraction(
            userId = credentials.userId,
            userKey = credentials.userKey,
            respondentUuid = respondent.uuid,
            interactions = listOf(interaction)
        )
        addContactAction(action)
    }

    /**
     * Throws IllegalStateException via error when credentials do not meet the enforcement rule. If
     * any action is stored, it first suspends until pending work is processed, so the backend sees
     * queued updates before evaluating targeting.
     */
    override suspend fun checkBackendTargeting(
        surveyIds: List<String>,
        audienceIds: List<Long>
    ): BackendTargetingResult {
        val credentials = userTraitsProvider.provideUserTraits().getCredentialsFrom()
        if (!validateCredentialsForTargeting(credentials)) {
            error("Invalid credentials")
        }
        if (loadContactActions().isNotEmpty()) {
            awaitPendingActions()
        }
        val body = BackendTargetingRequestBody(
            user = ContactsApiModels.User(credentials.userId, credentials.userKey),
            respondent = ContactsApiModels.Respondent(respondentProvider.provideRespondent().uuid),
            surveyIds = surveyIds,
            audienceIds = audienceIds
        )
        return withContext(ioDispatcher) {
            contactsApi.checkBackendTargeting(body)
        }
    }

    private fun validateCredentialsForTargeting(credentials: Credentials): Boolean {
        // UNKNOWN and OPTIONAL enforcement both need only a userId here.
        return if (authenticationEnforcement == AuthenticationEnforcement.REQUIRED) {
            credentials.userId.isNotEmpty() && credentials.userKey.isNotEmpty()
        } else {
            credentials.userId.isNotEmpty()
        }
    }

    /**
     * The marker task is scheduled only after awaitNextFlush returns, so throttled actions reach
     * the scheduler before it. The deferred completes when the marker runs, and its first complete
     * call returns true as the task result.
     */
    private suspend fun awaitPendingActions() {
        logger.log("Delaying backend targeting until pending actions are sent")
        eventsThrottle.awaitNextFlush()
        val deferred = CompletableDeferred<Unit>()
        taskScheduler.schedule(object : QueueTask {
            override suspend fun run(): Boolean {
                return deferred.complete(Unit)
            }
        })
        deferred.await()
    }

    private fun List<UserTrait>.getCredentialsFrom(): Credentials {
        // A missing trait becomes an empty string, which every credential check here treats as
        // absent.
        val userId = findUserIdTrait()?.value ?: ""
        val userKey = findUserKeyTrait()?.value ?: ""
        return Credentials(userId, userKey)
    }

    private fun List<UserTrait>.anyCredentialProvided(): Boolean = getCredentialsFrom().let {
        it.userId.isNotEmpty() || it.userKey.isNotEmpty()
    }

    private data class Credentials(
        val userId: String,
        val userKey: String
    )
    //endregion

    //region Logout and Reset

    override fun clear() {
        /**
         * Pending tasks are cleared before the verification state and stored user data are wiped.
         */
        taskScheduler.clear()
        logoutUser()
        clearUserData()
    }

    private fun logoutUser() {
        synchronized(contactStore) {
            contactStore.clearRespondentVerificationTime()
        }
        lastVerificationSuccessful = false
        logger.log("User logged out")
    }

    private fun clearUserData() {
        synchronized(contactStore) {
            // Both stores are cleared under the same lock, so readers of contactStore never
            // observe only one of them cleared.
            contactStore.clearUserData()
            targetingResultStore.clear()
        }
        logger.log("User data cleared")
    }
    //endregion

    private fun ContactAction.toTask(): QueueTask {
        // Each task captures its action; sendAction's boolean becomes the task's result.
        return object : QueueTask {
            override suspend fun run(): Boolean {
                return sendAction(this@toTask)
            }
        }
    }
}
