/*
 * Binds to ScanToPayService in onCreate and asks it for cards once connected. The listener builds
 * the pager from the returned cards plus a placeholder last page. Managing a card, or a successful
 * add or reload, calls refreshTheList, which asks the service again. Reloading runs
 * GiftCardPurchaseFragment, then OrderPaymentActivity, then a GiftCardViewModel call; adding an
 * existing card goes from a bottom sheet straight to the view model. Both calls may carry a
 * reCAPTCHA token, and both report to onGiftCardChanged. A progress dialog opens before each fetch
 * or call and closes when its result or error arrives.
 */
package com.ce.android.base.app.activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.QRCardAdapter
import com.ce.android.base.app.fragment.AddGiftCardFragmentBottomSheet
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment
import com.ce.android.base.app.fragment.ManageGiftCardBottomSheet
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.android.base.app.util.scantopayinterfaces.RefreshScanToPayListener
import com.ce.android.base.app.util.viewModel
import com.ce.sdk.services.scantopay.ScanToPayListener
import com.ce.sdk.services.scantopay.ScanToPayService
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.scantopay.ExtendedAttributes
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument
import com.dravivia.sdk.data.jackson.scantopay.ScanToPayCardListResponse
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import com.dravivia.sdk.viewmodels.GiftCardViewModel
import java.time.YearMonth

/**
 * Scan to pay: the user's cards, one page each, with a single-use QR code to show at the
 * register. A code stays blurred until its card is tapped, and an expired card's code stays
 * blurred. Cards can be managed (ManageGiftCardBottomSheet), gift cards reloaded, and the last
 * page adds an existing gift card ("navigate_to_add_existing_cards" opens that at once).
 */
class ScanToPayActivity : RootActivity(), RefreshScanToPayListener {

    private val giftCardViewModel by viewModel { GiftCardViewModel(DraviviaAplication.getApplicationNetworkService()) }
    private lateinit var pager: ViewPager2
    private var cards: List<PaymentInstrument> = emptyList()
    /**
     * Null until the service connects and again after a disconnect; a refresh while it is null
     * fetches nothing.
     */
    private var scanToPayService: ScanToPayService? = null
    /**
     * Page to return to after the next card list arrives; 0 selects the first card.
     */
    private var pageToShow = 0
    /**
     * One-shot flag: cleared once the add-existing sheet opens on the first card list, so later
     * refreshes do not reopen it.
     */
    private var openAddExistingCard = false
    /**
     * Holds bindService's result, so onDestroy unbinds only a binding that actually succeeded.
     */
    private var isServiceBound = false

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_to_pay)
        findViewById<TextView>(R.id.action_bar_title).setText(R.string.scan_to_pay_title)
        findViewById<View>(R.id.action_bar_back_image_button).setOnClickListener { finish() }
        pager = findViewById(R.id.scan_to_pay_pager)
        openAddExistingCard = intent.getBooleanExtra(GiftCardPurchaseActivity.EXTRA_NAVIGATE_TO_ADD_EXISTING_CARD, false)
        giftCardViewModel.addExistingGiftCardLiveData.observe(this) { onGiftCardChanged(it) }
        giftCardViewModel.addValueToGiftCardLiveData.observe(this) { onGiftCardChanged(it) }
        // Stays open until the listener's success or error callback closes it.
        showCustomProgressDialog(getString(R.string.progress_dialog_default_message))
        // BIND_AUTO_CREATE creates the service if needed; the first card request is made in
        // onServiceConnected.
        isServiceBound = bindService(Intent(this, ScanToPayService::class.java), connection, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isServiceBound) {
            isServiceBound = false
            unbindService(connection)
        }
    }

    override fun refreshTheList(preserveIndex: Boolean) {
        // Passing true keeps the page the user is on, for example a just-reloaded gift card; false
        // goes back to the first card.
        pageToShow = if (preserveIndex) pager.currentItem else 0
        showCustomProgressDialog(getString(R.string.progress_dialog_default_message))
        scanToPayService?.getScanToPayCards()
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The binder is cast to LocalBinder and its service to ScanToPayService. The listener
            // is set before the fetch so the result reaches this activity.
            scanToPayService = ((binder as LocalBinder<*>).service as ScanToPayService).apply {
                setScanToPayListener(scanToPayListener)
                getScanToPayCards()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            scanToPayService = null
        }
    }

    private val scanToPayListener = object : ScanToPayListener {
        override fun onScanToPayCardsSuccess(response: ScanToPayCardListResponse) {
            closeCustomProgressDialog()
            // A card that is not a gift card and has a positive year is expired once its month is
            // before the current one; a card ending this month still counts as valid.
            val now = YearMonth.now()
            response.paymentInstruments.forEach {
                // Every refresh blurs all codes again until a card is tapped.
                it.isQrBlur = true
                it.isExpired = it.cardType != GIFT_CARD && it.expirationYear > 0 &&
                        YearMonth.of(it.expirationYear, it.expirationMonth.coerceIn(1, 12)).isBefore(now)
            }
            // The placeholder makes the list at least one long, so cards.size - 1 below is never
            // negative.
            cards = response.paymentInstruments + placeholderCard()
            pager.adapter = QRCardAdapter(cards, ::onSelectCard, ::onManageCard, ::onAddFunds)
            // Clamped and without animation, so a saved index past the end, for example after a
            // card was removed, lands on the last page.
            pager.setCurrentItem(pageToShow.coerceAtMost(cards.size - 1), false)
            if (openAddExistingCard) {
                // The flag is cleared before the sheet opens, so a refresh started by the sheet
                // cannot open it again.
                openAddExistingCard = false
                addExistingCard()
            }
        }

        override fun onScanToPayCardsError(e: DraviviaException) {
            closeCustomProgressDialog()
            showError(e)
        }
    }

    /** The last page, which invites the user to add a gift card. */
    private fun placeholderCard() = PaymentInstrument(GIFT_CARD, "", 0, 0, ExtendedAttributes(null, "0", null, PLACEHOLDER, null),
        "", false, null, PLACEHOLDER, null, null, "", "GIFT_CARD", "", false, false)

    private fun onSelectCard(card: PaymentInstrument) {
        // The placeholder is recognised by its nickname and opens the add-existing sheet instead
        // of unblurring.
        if (card.nickname == PLACEHOLDER) return addExistingCard()
        // Compared by identity, so only the tapped card is unblurred and all others are blurred
        // again; the whole adapter then rebinds.
        cards.forEach { it.isQrBlur = it !== card }
        pager.adapter?.notifyDataSetChanged()
    }

    private fun onManageCard(card: PaymentInstrument) {
        // The sheet gets this activity as its refresh listener, so its changes reload the list.
        ManageGiftCardBottomSheet.newInstance(card).apply { refreshScanToPayListener = this@ScanToPayActivity }
            .show(supportFragmentManager, ManageGiftCardBottomSheet.TAG)
    }

    /** Reloads a gift card: amount, then payment, then the add-value call. */
    private fun onAddFunds(card: PaymentInstrument) {
        // With no gift card configuration, the tap does nothing.
        val giftCard = DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.giftCard ?: return
        GiftCardPurchaseFragment().apply {
            setData(giftCard.minAmount, giftCard.maxAmount, this@ScanToPayActivity.getString(R.string.gift_card_dialog_message), AppConfigs.getGiftCardValues()) { amount ->
                val orderManager = OrderManager.getOrderManagerInstance()
                // Keeps an existing selected store and only overwrites its storeId, or creates a
                // new Store when none is set.
                orderManager.selectedStore = (orderManager.selectedStore ?: Store()).apply { storeId = giftCard.defaultLocation }
                // The chosen amount becomes the order total's display total, and the default
                // merchant is set, before the payment screen opens.
                orderManager.setOrderTotal(OrderTotal().apply { displayTotal = amount.toDouble() })
                orderManager.setMerchantId(giftCard.defaultMerchant)
                // Started from the activity rather than the fragment, so the result comes back to
                // this activity's onActivityResult.
                this@ScanToPayActivity.startActivityForResult(Intent(this@ScanToPayActivity, OrderPaymentActivity::class.java)
                    .putExtra("extra_order_authentication_status", true)
                    .putExtra("is_from_gift_card", true)
                    .putExtra("gift_card_identifier", card.paymentInstrumentId), PAYMENT_REQ_CODE)
            }
        }.show(supportFragmentManager, GiftCardPurchaseFragment.TAG)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing happens unless the payment screen returns RESULT_OK with a
        // GiftCardPurchaseRequest under this extra.
        val request = data?.getSerializableExtra("purchase_card_req_obj") as? GiftCardPurchaseRequest
        if (requestCode == PAYMENT_REQ_CODE && resultCode == RESULT_OK && request != null) {
            showCustomProgressDialog(getString(R.string.prog_title_purchases_gift_card))
            // A captcha token is fetched only when the config enables it for payments.
            withCaptcha(AppConfigs.getRecaptcha()?.enableFor?.isPayment == true) { giftCardViewModel.addValueToGiftCard(it, request) }
        }
    }

    private fun addExistingCard() {
        AddGiftCardFragmentBottomSheet().apply {
            setData(false) { paymentToken, cardSecurityCode, isDefault ->
                showCustomProgressDialog(getString(R.string.prog_title_purchases_gift_card))
                // lastFour is the last four characters of the token; a shorter token is used
                // whole.
                val request = GiftCardPurchaseRequest(
                    paymentToken = paymentToken, cardSecurityCode = cardSecurityCode, isDefault = isDefault,
                    lastFour = paymentToken.takeLast(4), paymentType = "CARD_NOT_PRESENT", sourceType = "MOBILE",
                    locationId = DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.giftCard?.defaultLocation,
                    clientId = DraviviaAplication.getDraviviaAplicationInstance().clientID,
                    userId = DraviviaAplication.getDraviviaAplicationInstance().authenticationSession?.userId)
                // Adding an existing card follows its own captcha flag, separate from the one for
                // payments.
                withCaptcha(AppConfigs.getRecaptcha()?.enableFor?.isAddGiftCard == true) { giftCardViewModel.addExistingGiftCard(it, request) }
            }
        }.show(supportFragmentManager, GiftCardPurchaseFragment.TAG)
    }

    private fun withCaptcha(enabled: Boolean, call: (String?) -> Unit) {
        // With the flag on but no recaptcha client, the call still goes ahead with a null token.
        if (enabled && CaptchaManager.getInstance().recaptchaTasksClient != null) {
            CaptchaManager.getInstance().getCaptchaToken { call(it) }
        } else {
            call(null)
        }
    }

    private fun onGiftCardChanged(event: SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>) {
        // Success refreshes the list and keeps the current page, and the progress dialog stays
        // open until the new list arrives. Content that comes back null is ignored.
        when (val result = event.contentIfNotHandled) {
            is Either.Left -> refreshTheList(true)
            is Either.Right -> {
                closeCustomProgressDialog()
                showError(result.value)
            }
            null -> {}
        }
    }

    private fun showError(error: DraviviaException) {
        val description = error.getErrorDescription(this)
        // An error with no description gets the generic error dialog; otherwise its own text is
        // shown.
        if (description.isNullOrEmpty()) {
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false)
        } else {
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, description, false)
        }
    }

    companion object {
        private const val GIFT_CARD = "Gift Card"
        private const val PLACEHOLDER = "Dummy"
        /**
         * Request code that links the OrderPaymentActivity launch in onAddFunds to its result.
         */
        private const val PAYMENT_REQ_CODE = 2904
    }
}
