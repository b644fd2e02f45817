/*
 * Fetches message details, reports message status updates and loads activity-based content through
 * ApiService, publishing each outcome into its own LiveData as an Either with the response on the
 * left and a DraviviaException from handleNetworkExceptions on the right. Each suspend method
 * wraps its call in runCatching, so thrown failures become right values instead of propagating.
 * Results are set through value, which LiveData only allows on the main thread, so these methods
 * must run in a main-thread coroutine.
 */
package com.dravivia.sdk.repositories

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentRequest
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentResponse
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse
import com.dravivia.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

class MessageRepository(private val applicationNetworkService: ApiService) : BaseRepository() {

    val messageDetailsLiveData = MutableLiveData<Either<DistributedMessageResponse, DraviviaException>>()
    /**
     * Unlike the other two results, each status update outcome is wrapped in a new SingleLiveEvent
     * before posting.
     */
    val messageStatusUpdateLiveData = MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>>()
    val activityBasedContentLiveData = MutableLiveData<Either<ActivityBasedContentResponse, DraviviaException>>()

    /**
     *
     * Request to get a distributed message using the distributed message id
     * @param distributedMessageId This is the distributed message id used to fetch message from server
     *
     */
    suspend fun getMessageDetails(distributedMessageId: String) {
        runCatching {
            // Reading languageCode inside runCatching means a failure from
            // SDKContext.getContextInstance is also posted as a right value.
            val languageCode = SDKContext.getContextInstance().languageCode
            applicationNetworkService.getDistributedMessage(distributedMessageId, languageCode)
        }.onSuccess { response ->
            messageDetailsLiveData.value = Either.left(response)
        }.onFailure { e ->
            messageDetailsLiveData.value = Either.right(handleNetworkExceptions(e))
        }
    }

    /**
     *
     * Request to acknowledge Message Status update
     * @param distributedMessageStatusUpdateRequest Message distribution event request
     *
     */
    suspend fun getMessageStatusUpdate(distributedMessageStatusUpdateRequest: DistributedMessageStatusUpdateRequest) {
        // Success here means the call returned without throwing. The posted Boolean is true only
        // when the raw HTTP code is exactly 200, so a 204 gives left(false), not a right value.
        runCatching {
            applicationNetworkService.updateDistributionMessageStatus(distributedMessageStatusUpdateRequest)
        }.onSuccess { response ->
            messageStatusUpdateLiveData.value =
                SingleLiveEvent(Either.left(response.raw().code() == 200))
        }.onFailure { e ->
            messageStatusUpdateLiveData.value =
                SingleLiveEvent(Either.right(handleNetworkExceptions(e)))
        }
    }

    /**
     *
     * Request for Activity based Content
     * @param activityBasedContentRequest Request describing the activity whose content is fetched from server
     *
     */
    suspend fun getActivityBasedContent(activityBasedContentRequest: ActivityBasedContentRequest) {
        runCatching {
            // The request object is sent as given, with no language code added.
            applicationNetworkService.getActivityBasedContents(activityBasedContentRequest)
        }.onSuccess { response ->
            activityBasedContentLiveData.value = Either.left(response)
        }.onFailure { e ->
            activityBasedContentLiveData.value = Either.right(handleNetworkExceptions(e))
        }
    }
}
