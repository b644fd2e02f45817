/*
 * Serves a message detail screen through one MessageRepository built from the given service. Each
 * request method launches a coroutine in viewModelScope and returns immediately. The result, or a
 * DraviviaException, reaches the UI through the matching LiveData. The fields pass repository
 * emissions through a non-null assertion, so a null emission would throw inside the mapping once
 * observed.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentRequest
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentResponse
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse
import com.dravivia.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.MessageRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

class MessageDetailViewModel (applicationNetworkService: ApiService): ViewModel() {

    private val messageRepository: MessageRepository = MessageRepository(applicationNetworkService)

    val messageDetailLiveData: LiveData<Either<DistributedMessageResponse, DraviviaException>> =
        messageRepository.messageDetailsLiveData.map { it!! }

    /**
     * Only this stream is wrapped in SingleLiveEvent; the detail and content streams hand over
     * plain Either values.
     */
    val messageStatusUpdateLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        messageRepository.messageStatusUpdateLiveData.map { it!! }


    val activityBasedContentLiveData: LiveData<Either<ActivityBasedContentResponse, DraviviaException>> =
        messageRepository.activityBasedContentLiveData.map { it!! }


    fun getMessageDetails(distributedMessageId: String) {
        viewModelScope.launch {
            messageRepository.getMessageDetails(distributedMessageId)
        }
    }

    /**
     * Despite the get prefix, this hands an update request to the repository. Its outcome arrives
     * on messageStatusUpdateLiveData as a Boolean or an exception.
     */
    fun getMessageStatusUpdate(distributedMessageStatusUpdateRequest: DistributedMessageStatusUpdateRequest) {
        viewModelScope.launch {
            messageRepository.getMessageStatusUpdate(distributedMessageStatusUpdateRequest)
        }
    }


    fun getActivityBasedContent(activityBasedContentRequest: ActivityBasedContentRequest) {
        viewModelScope.launch {
            messageRepository.getActivityBasedContent(activityBasedContentRequest)
        }
    }

}
