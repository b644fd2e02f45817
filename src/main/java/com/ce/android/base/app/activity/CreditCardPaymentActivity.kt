/*
 * Lists the user's payment instruments, either only gift cards or only the other cards, and lets
 * the user change, add or remove them. Loading goes through the view model: getPaymentInstruments
 * feeds paymentInstrumentsLiveData, whose result rebuilds the adapter and, in gift-card mode,
 * starts one balance request per card. Each add made through the view model ends in
 * onWalletChanged, which either reloads the list or shows the error. Nickname and default-flag
 * changes go through a bound AddCardService instead. updateCard stores the change in pendingUpdate
 * and either sends it at once or binds the service, whose connection sends it on connect, and the
 * listener then returns a result or reloads. Progress dialogs opened before requests are closed in
 * the result paths.
 */
package com.ce.android.base.app.activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.CardPaymentAdapter
import com.ce.android.base.app.adapters.CreditCardsPagerAdapter
import com.ce.android.base.app.fragment.AddCreditCardBottomSheet
import com.ce.android.base.app.fragment.AddGiftCardFragmentBottomSheet
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment
import com.ce.android.base.app.fragment.RemoveCardBottomSheet
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.scantopayinterfaces.RefreshScanToPayListener
import com.ce.android.base.app.util.viewModel
import com.ce.sdk.services.payment.AddCardListener
import com.ce.sdk.services.payment.AddCardService
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.CardPaymentViewModel

/**
 * The wallet: the user's credit cards, or with "extra_other_gift_card" their gift cards with
 * balances. A tap on a card makes it the default (and, when opened for a result, returns);
 * each card can be renamed, viewed (gift cards) or removed; the footers add a card.
 */
class CreditCardPaymentActivity : RootActivity(), CreditCardsPagerAdapter.CreditCardActionsListener, RefreshScanToPayListener {

    /**
     * Serves the list, balance and add requests with the app's network service; nickname and
     * default changes go through AddCardService instead.
     */
    private val viewModel by viewModel { CardPaymentViewModel(DraviviaAplication.getApplicationNetworkService()) }
    /**
     * Read lazily, so the intent is first consulted inside onCreate. It decides both the title and
     * which instruments the list keeps.
     */
    private val isGiftCard by lazy { intent.getBooleanExtra("extra_other_gift_card", false) }
    private lateinit var list: RecyclerView
    private var adapter: CardPaymentAdapter? = null
    /**
     * The list last shown, kept so that a failed balance can be matched to its row by instrument
     * id.
     */
    private var cards: List<CreditCard> = emptyList()
    private var addCardService: AddCardService? = null
    /**
     * The change that updateCard wants saved. It is kept in a field because, when the service
     * still has to be bound, onServiceConnected sends it later.
     */
    private var pendingUpdate: CreditCard? = null
    /**
     * Set by selectCard when the screen was opened for a result; then a successful save returns
     * RESULT_OK and finishes instead of reloading. It is cleared on error.
     */
    private var finishAfterUpdate = false
    /**
     * Set when bindService is called, so that onDestroy knows the connection has to be unbound.
     */
    private var isAddCardServiceBound = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView so that the views are
        // inflated with it.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_card_payment)
        findViewById<TextView>(R.id.action_bar_title).setText(if (isGiftCard) R.string.gift_cards_title else R.string.payment_methods_title)
        findViewById<View>(R.id.action_bar_back_image_button).setOnClickListener { finish() }
        list = findViewById(R.id.credit_card_payment_list)
        list.layoutManager = LinearLayoutManager(this)

        // Closes the dialog opened by loadCards before showing either the list or the error.
        viewModel.paymentInstrumentsLiveData.observe(this) { result ->
            closeCustomProgressDialog()
            // Keeps gift cards only in gift-card mode and only non-gift cards otherwise: a
            // "GIFT_CARD" instrument gives true, which must equal isGiftCard, so with isGiftCard
            // false it is dropped. A null instrument list shows as empty.
            when (result) {
                is Either.Left -> showCards(result.value.paymentInstruments.orEmpty().filter { (it.paymentType == "GIFT_CARD") == isGiftCard })
                is Either.Right -> showError(result.value)
            }
        }
        // A failed balance carries the card's id. The row is found by that id, and if the card is
        // still listed its balance is set to -1.0 and only that row is redrawn. An id that is no
        // longer listed (index -1) is ignored.
        viewModel.giftCardBalanceLiveData.observe(this) { result ->
            when (result) {
                is Either.Left -> adapter?.setGiftCardBalanceForUpdate(result.value)
                is Either.Right -> cards.indexOfFirst { it.paymentInstrumentId == result.value }.takeIf { it >= 0 }?.let {
                    cards[it].giftCardBalance = -1.0
                    adapter?.notifyItemChanged(it)
                }
            }
        }
        // A false success flag is turned into an error object, so the user sees an alert instead
        // of a reload.
        viewModel.addCreditCardLiveData.observe(this) { event ->
            when (val result = event.contentIfNotHandled) {
                is Either.Left -> onWalletChanged(if (result.value) null else DraviviaException(0, "", ""))
                is Either.Right -> onWalletChanged(result.value)
                // When contentIfNotHandled gives null there is nothing to act on, so this branch
                // does nothing.
                null -> {}
            }
        }
        viewModel.addExistingGiftCardLiveData.observe(this) { event ->
            when (val result = event.contentIfNotHandled) {
                is Either.Left -> onWalletChanged(null)
                is Either.Right -> onWalletChanged(result.value)
                // A null content is skipped here too.
                null -> {}
            }
        }
        // The first load; the observers above are already attached and receive its result.
        loadCards()
    }

    /** Reloads the cards after a card was added, or shows why it was not. */
    private fun onWalletChanged(error: DraviviaException?) {
        // null means success, and the list is reloaded; loadCards opens a progress dialog again
        // until the new list arrives.
        if (error == null) {
            loadCards()
        } else {
            closeCustomProgressDialog()
            showError(error)
        }
    }

    private fun loadCards() {
        showCustomProgressDialog(getString(R.string.progress_dialog_default_message))
        viewModel.getPaymentInstruments()
    }

    private fun showCards(shown: List<CreditCard>) {
        cards = shown
        // Only gift-card mode passes the adapter the id of the first card marked default;
        // otherwise null is passed.
        adapter = CardPaymentAdapter(shown, isGiftCard, this, if (isGiftCard) shown.firstOrNull { it.isDefault }?.paymentInstrumentId else null)
        list.adapter = adapter
        // One balance request per gift card. Each answer arrives on giftCardBalanceLiveData and
        // updates its own row.
        if (isGiftCard) shown.forEach { viewModel.getGiftCardBalance(it.paymentInstrumentId) }
    }

    /**
     * The refresh callback ignores preserveIndex and always reloads the whole list.
     */
    override fun refreshTheList(preserveIndex: Boolean) = loadCards()

    override fun selectCard(card: CreditCard) {
        // callingActivity is non-null only when the screen was started for a result, so only then
        // does a successful default change close the screen.
        finishAfterUpdate = callingActivity != null
        // Keeps the card's nickname and makes the card the default.
        updateCard(card, card.nickname, true)
    }

    override fun editCreditCard(card: CreditCard, isEdit: Boolean) {
        val nickname = EditText(this).apply {
            setText(card.nickname)
            setHint(R.string.manage_card_nickname_hint)
        }
        // Saving keeps the card's current default flag and sends the trimmed text, which may be
        // empty.
        AlertDialog.Builder(this)
            .setTitle(R.string.manage_card_title)
            .setView(nickname)
            .setPositiveButton(R.string.manage_card_save_button) { _, _ -> updateCard(card, nickname.text.toString().trim(), card.isDefault) }
            .setNegativeButton(R.string.gift_card_cancel_button, null)
            .show()
    }

    override fun viewCard(card: CreditCard) {
        startActivity(Intent(this, GiftCardViewActivity::class.java).putExtra("extra_card_to_view", card.paymentInstrumentId))
    }

    override fun deleteCreditCard(card: CreditCard) {
        // The sheet gets this activity as its refresh listener, whose refreshTheList reloads the
        // list.
        RemoveCardBottomSheet.newInstance(card.paymentInstrumentId).apply { setRefreshScanToPayListener(this@CreditCardPaymentActivity) }
            .show(supportFragmentManager, "RemoveCardBottomSheet")
    }

    override fun addNewCard() {
        AddCreditCardBottomSheet().apply {
            // The entered card is sent with a null first argument; the result arrives on
            // addCreditCardLiveData and ends in onWalletChanged.
            onCardEntered = { card ->
                showCustomProgressDialog(getString(R.string.progress_dialog_default_message))
                viewModel.addCreditCard(null, card)
            }
        }.show(supportFragmentManager, AddCreditCardBottomSheet.TAG)
    }

    override fun addExistingGiftCard() {
        AddGiftCardFragmentBottomSheet().apply {
            setData(false) { paymentToken, cardSecurityCode, isDefault ->
                showCustomProgressDialog(getString(R.string.prog_title_purchases_gift_card))
                // lastFour is the final four characters of the token, or the whole token when it
                // is shorter. The location, client and user ids come from the application instance
                // and may be null. The result arrives on addExistingGiftCardLiveData.
                viewModel.addExistingGiftCard(null, GiftCardPurchaseRequest(
                    paymentToken = paymentToken, cardSecurityCode = cardSecurityCode, isDefault = isDefault,
                    lastFour = paymentToken.takeLast(4), paymentType = "CARD_NOT_PRESENT", sourceType = "MOBILE",
                    locationId = DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.giftCard?.defaultLocation,
                    clientId = DraviviaAplication.getDraviviaAplicationInstance().clientID,
                    userId = DraviviaAplication.getDraviviaAplicationInstance().authenticationSession?.userId))
            }
        }.show(supportFragmentManager, GiftCardPurchaseFragment.TAG)
    }

    override fun purchaseNewGiftCard() {
        startActivityForResult(Intent(this, GiftCardPurchaseActivity::class.java)
            .putExtra(GiftCardPurchaseActivity.EXTRA_KEY_IS_FROM_WALLET, true), PURCHASE_REQ_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is reloaded whatever resultCode the purchase screen returns, so a cancelled
        // purchase also refreshes it.
        if (requestCode == PURCHASE_REQ_CODE) loadCards()
    }

    /** Saves a card's nickname and default flag through [AddCardService]. */
    private fun updateCard(card: CreditCard, nickname: String?, isDefault: Boolean) {
        // Only id, nickname and default flag are filled in; all other fields keep the defaults of
        // a new CreditCard.
        pendingUpdate = CreditCard().apply {
            paymentInstrumentId = card.paymentInstrumentId
            this.nickname = nickname
            setDefault(isDefault)
        }
        showCustomProgressDialog(getString(R.string.prog_title_edit_card))
        // When addCardService is null, the safe call yields null and the elvis branch binds the
        // service; the connection then sends pendingUpdate once it is connected.
        addCardService?.addCard(pendingUpdate, null)
            ?: bindService(Intent(this, AddCardService::class.java), addCardConnection, BIND_AUTO_CREATE).also { isAddCardServiceBound = true }
    }

    private val addCardConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The binder is cast to LocalBinder to reach the service. The listener is set before
            // the first addCard so that the result has somewhere to go.
            addCardService = ((binder as LocalBinder<*>).service as AddCardService).apply {
                setAddCardListener(addCardListener)
                addCard(pendingUpdate, null)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Cleared so that the next updateCard binds again instead of calling a lost service.
            addCardService = null
        }
    }

    private val addCardListener = object : AddCardListener {
        override fun onAddCardSuccess(success: Boolean?) {
            // A selection made on a screen opened for a result hands back RESULT_OK and closes.
            // Any other save reloads the list to show the new default or name.
            if (finishAfterUpdate) {
                closeCustomProgressDialog()
                setResult(RESULT_OK)
                finish()
            } else {
                loadCards()
            }
        }

        override fun onAddCardError(error: DraviviaException?) {
            // Reset so that a later nickname edit after a failed selection reloads the list
            // instead of closing the screen.
            finishAfterUpdate = false
            closeCustomProgressDialog()
            showError(error)
        }
    }

    private fun showError(error: DraviviaException?) {
        val description = error?.getErrorDescription(this)
        // A null error, or one with no description, shows the generic alert; otherwise the
        // description is shown in a custom alert.
        if (description.isNullOrEmpty()) {
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false)
        } else {
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, description, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds only when a bind was made, because unbinding a connection that was never bound
        // throws.
        if (isAddCardServiceBound) unbindService(addCardConnection)
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the return from the gift card purchase screen.
         */
        private const val PURCHASE_REQ_CODE = 2903
    }
}
