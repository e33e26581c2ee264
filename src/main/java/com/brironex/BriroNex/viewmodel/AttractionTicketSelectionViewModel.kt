/*
 * Drives the attraction ticket picker: on construction it requests section prices for the
 * showtime, flattens every section's general-admission blocks into seatBlocks and selects the
 * first. Selecting a block clears quantities, rebuilds the price type list from that block and
 * preselects up to two tickets of its default price type. Each quantity change reruns
 * validateTicketSelection, which derives the warning, button and stepper flows from the current
 * map. Tapping get tickets either posts a registration event or, for a logged-in user, sends a
 * hold request whose result lands in hold; onReturnFromRegistration repeats that request after
 * sign-in.
 */
package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brironex.BriroNex.activity.ShowtimeInfo
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.repositories.HoldRepository
import com.brironex.BriroNex.repositories.HoldRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.data.GABlock
import com.brironex.data.hold.Hold
import com.brironex.server.ServerCallBase
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiGetSectionPrices
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiSectionsParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.min

/**
 * Both dependencies have defaults, so only showtimeInfo must be supplied.
 */
class AttractionTicketSelectionViewModel(
    private val showtimeInfo: ShowtimeInfo,
    private val holdRepository: HoldRepository = HoldRepositoryImpl(),
    private val userManager: UserManager = UserManager.getInstance(),
) : ViewModel() {

    companion object

    /**
     * Starts as Loading and becomes Success with the flattened blocks, or Error when the request
     * fails or returns no blocks.
     */
    private val _seatBlocks: MutableStateFlow<Resource<List<GABlock>>> =
        MutableStateFlow(Resource.Loading())

    val seatBlocks: StateFlow<Resource<List<GABlock>>> = _seatBlocks.asStateFlow()

    /**
     * Holds the latest hold attempt: Loading on a tap, then whatever result the repository hands
     * back.
     */
    private val _hold: MutableLiveData<Resource<Hold>> = MutableLiveData()
    val hold: LiveData<Resource<Hold>> = _hold

    /**
     * OnOpenRegistration is posted when a user who is not logged in taps get tickets.
     */
    sealed class Event {
        object OnOpenRegistration: Event()
    }

    private val _event: LiveEvent<Event> = LiveEvent()
    val event: LiveData<Event> = _event

    private val _ticketWarningVisible = MutableStateFlow(false)
    val ticketWarningVisible = _ticketWarningVisible.asStateFlow()

    private val _getTicketsButtonEnabled = MutableStateFlow(false)
    val getTicketsButtonEnabled = _getTicketsButtonEnabled.asStateFlow()

    private val _plusSteppersEnabled = MutableStateFlow(true)
    val plusSteppersEnabled = _plusSteppersEnabled.asStateFlow()

    /**
     * Maps each price type to its chosen count; entries set to zero stay in the map, so
     * preparePriceTypesForHold still checks their ids.
     */
    private val _quantitySelections = MutableStateFlow<MutableMap<AttractionPriceType, Int>>(
        mutableMapOf()
    )
    val quantitySelections = _quantitySelections.asStateFlow()

    private val _selectedSeatBlock: MutableStateFlow<GABlock?> = MutableStateFlow(null)
    val selectedSeatBlock = _selectedSeatBlock.asStateFlow()

    private val _priceTypes: MutableStateFlow<List<AttractionPriceType>> = MutableStateFlow(
        emptyList()
    )
    val priceTypes = _priceTypes.asStateFlow()

    fun getShowtimeInfo(): ShowtimeInfo {
      return showtimeInfo
    }

    fun getNumTicketsSelected(): Int {
      // Sums all quantities, and an empty map gives 0; for example {adult=2, child=1} gives 3.
      return quantitySelections.value.values.fold(0) { acc, item -> acc + item }
    }

    /**
     * Declared before the init block because Kotlin runs property initializers and init blocks in
     * source order, so the request sent from init already has this callback object.
     */
    private val getSectionsCallback = object : ApiCallback<ApiSectionsParser> {
        override fun onSuccess(
            serverCall: ServerCallBase<*>,
            parsedResponse: ApiSectionsParser
        ) {
            val tempGaBlocks: MutableList<GABlock> = mutableListOf()

            parsedResponse.sections.forEach { section ->
                tempGaBlocks.addAll(section.gaBlocks)
            }

            // Sections that carry no blocks count as an Error with no server response, so
            // observers see a failure rather than an empty success.
            if (tempGaBlocks.isEmpty()) _seatBlocks.value = Resource.Error(null)
            else {
                _seatBlocks.value = Resource.Success(tempGaBlocks)
                updateSelectedBlock(tempGaBlocks.first()) //set default selection

            }
        }

        override fun onFail(serverCall: ServerCallBase<*>, errorResponse: ServerResponse) {
           _seatBlocks.value = Resource.Error(errorResponse)
        }
    }

    init {
        // Sent once per instance; nothing in this class sends it again, so a failed load stays in
        // Error.
        ApiGetSectionPrices(
            showtimeInfo.showId,
            showtimeInfo.showtimeId,
            getSectionsCallback
        ).send()
    }

    fun createHoldWith(
        showtimeId: Int, customerId: String?,
        priceTypeQuantities: Map<AttractionPriceType, Int>?, numTickets: Int,
        providerParams: String?, providerId: Int
    ) {
        // The lambda writes each result the repository reports straight into hold.
        holdRepository.holdAttractionTickets(
            showtimeId,
            customerId,
            priceTypeQuantities,
            numTickets,
            false,
            providerParams,
            providerId
        ) { result: Resource<Hold> ->
            _hold.value = result
        }
    }

    fun updateSelectedBlock(block: GABlock) {
        _selectedSeatBlock.value = block
        // This publishes a new empty map and refreshes the warning, button and stepper state.
        _quantitySelections.value = mutableMapOf()
        validateTicketSelection()

        // Price types are replaced only after quantities are cleared, so no count from the
        // previous block survives.
        _priceTypes.value = getPriceTypes(block)
        //default selection is the block's default price type
        _priceTypes.value.firstOrNull {
            it.isDefault
        }?.let {
            // Preselects two tickets unless the showtime allows fewer; for example maxTickets 1
            // gives 1 and maxTickets 8 gives 2.
            updateQuantitySelection(it, min(2, showtimeInfo.maxTickets))
        }
    }

    fun updateQuantitySelection(priceType: AttractionPriceType, quantity: Int) {
        // A fresh map is published because StateFlow skips values equal to the current one, so
        // editing the existing map in place would not notify collectors.
        _quantitySelections.value = _quantitySelections.value.toMutableMap().apply {
            this[priceType] = quantity
        }
        validateTicketSelection()
    }

    fun onReturnFromRegistration() {
        if (userManager.isLoggedIn) {
            // Without a selected block there is nothing to hold, so the call simply ends.
            val selectedSeatBlock = selectedSeatBlock.value ?: return
            createHoldWith(
                showtimeInfo.showtimeId,
                userManager.customer.id,
                preparePriceTypesForHold(quantitySelections.value),
                getNumTicketsSelected(),
                selectedSeatBlock.providerParams,
                selectedSeatBlock.providerId,
            )
        }
    }

    fun onClickGetTicketsButton() {
        if (userManager.isLoggedIn) {
            // Publishes Loading before the request so observers can show progress.
            _hold.value = Resource.Loading()

            if (_hold.value?.data == null) {
                val selectedSeatBlock = selectedSeatBlock.value ?: return
                createHoldWith(
                    showtimeInfo.showtimeId,
                    userManager.customer.id,
                    preparePriceTypesForHold(quantitySelections.value),
                    getNumTicketsSelected(),
                    selectedSeatBlock.providerParams,
                    selectedSeatBlock.providerId
                )
            }
        }else {
            // No hold is made for a user who is not logged in; onReturnFromRegistration sends the
            // hold once they are logged in.
            _event.postValue(Event.OnOpenRegistration)
        }
    }

    fun getStartingStep(gaSections: List<GABlock>): AttractionTicketSelectionStep {
        // A single block needs no section choice, so the flow starts at price types.
        if (gaSections.size == 1 ) return AttractionTicketSelectionStep.SelectPriceTypes
        return AttractionTicketSelectionStep.SelectSection
    }

    fun validateTicketSelection() {
        // These flags record whether any selected type with a count above zero can be sold
        // separately, and whether any cannot.
        var allPriceTypesSoldSeparately = false
        var allPriceTypesSoldTogether = false

        quantitySelections.value.forEach {
            if (it.value > 0) {
                if (it.key.canBeSoldSeparately) allPriceTypesSoldSeparately = true
                else allPriceTypesSoldTogether = true
            }
        }
        // The warning shows only when every type with a count is one that cannot be sold
        // separately; for example {A(separate)=0, B(together)=2} shows it, and {A=1, B=2} hides
        // it.
        _ticketWarningVisible.value = !allPriceTypesSoldSeparately &&
                allPriceTypesSoldTogether

        // Needs a total from 1 to maxTickets and no warning; for example a total of 3 with
        // maxTickets 4 enables the button, while a total of 0 or 5 disables it.
        _getTicketsButtonEnabled.value = getNumTicketsSelected() in 1..
                showtimeInfo.maxTickets &&
                !ticketWarningVisible.value

        // Plus steppers lock once the total reaches maxTickets: with maxTickets 4, a total of 4
        // disables them and a total of 3 keeps them enabled.
        _plusSteppersEnabled.value = getNumTicketsSelected() < showtimeInfo.maxTickets
    }

    /**
     * Returns the selections unchanged when every selected price type has an id,
     * or null when one of them is a default price type without an id.
     */
    fun preparePriceTypesForHold(priceTypeQuantitySelections:
                                             Map<AttractionPriceType, Int>)
    :Map<AttractionPriceType, Int>? {

        // An empty selection is returned as is, not as null.
        if (priceTypeQuantitySelections.none()) return priceTypeQuantitySelections

        priceTypeQuantitySelections.forEach {
            // Any key without an id, even one with quantity zero, makes the whole result null.
            if(it.key.priceTypeId == null) return null
        }

        return priceTypeQuantitySelections
    }

    fun getPriceTypes(gaBlock: GABlock): List<AttractionPriceType> {

        val list: MutableList<AttractionPriceType> = mutableListOf()


        // A block without price types gets one synthetic default entry built from its section name
        // and sale price, with no id and separate sale allowed.
        if (gaBlock.priceTypes.isEmpty()) {
            list.add(
                AttractionPriceType(
                    name = gaBlock.sectionName,
                    salePriceDisplay = gaBlock.salePrice.displayRounded,
                    maxContiguousSeats = showtimeInfo.maxTickets,
                    canBeSoldSeparately = true,
                    priceTypeId = null,
                    discountPercentage = gaBlock.discountPercentage,
                    isDefault = true,
                    description = null,
                    feeText = gaBlock.feeTextPerTicket
                )
            )
        }else {
            // Each block price type keeps its own id, name and default flag, while discount and
            // fee text come from the block.
            gaBlock.priceTypes.forEach {
                list.add(
                    AttractionPriceType(
                        name = it.name,
                        salePriceDisplay = it.salePrice.displayRounded,
                        maxContiguousSeats = showtimeInfo.maxTickets,
                        canBeSoldSeparately = it.canBeSoldSeparately,
                        priceTypeId = it.id,
                        discountPercentage = gaBlock.discountPercentage,
                        isDefault = it.isDefaultPriceType,
                        description = it.description,
                        feeText = gaBlock.feeTextPerTicket
                    )
                )
            }
        }
        return list
    }

}
