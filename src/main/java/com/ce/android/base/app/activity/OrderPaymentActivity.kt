/*
 * Builds a gift-card payment request from the order total and the payment method the user picks,
 * and hands it back to the caller instead of charging here. onCreate wires the observers and then
 * starts two calls. initializeOrder yields the gateway merchant id, which triggers the Google Pay
 * availability check. getPaymentInstruments fills the radio list of saved cards. Adding a card
 * reloads that list on success. Both pay paths start from request() and end in finishWith.
 */
package com.ce.android.base.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.AddCreditCardBottomSheet
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.viewModel
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.CardPaymentViewModel
import com.dravivia.sdk.viewmodels.OrderPaymentActivityViewModel
import com.google.android.gms.wallet.PaymentData
import org.json.JSONObject
import java.util.Locale
import kotlin.math.roundToLong

/**
 * Pays for a gift card (a purchase, or add-value when "gift_card_identifier" names the card) with a
 * saved card, a newly added card, or Google Pay when it is available. The amount, store and
 * merchant come from [OrderManager]. Returns RESULT_OK with the [GiftCardPurchaseRequest] for the
 * calling screen to submit under "purchase_card_req_obj".
 */
class OrderPaymentActivity : RootActivity() {

    private val cardPaymentViewModel by viewModel { CardPaymentViewModel(DraviviaAplication.getApplicationNetworkService()) }
    private val googlePayViewModel by viewModel { OrderPaymentActivityViewModel(application) }
    /**
     * Kept in the same order as the radio buttons, whose tag is the index into this list.
     */
    private var cards: List<CreditCard> = emptyList()
    /**
     * Set only when initializeOrder succeeds; until then payWithGooglePay returns without doing
     * anything.
     */
    private var gatewayMerchantId: String? = null
    /**
     * Read once on first use, so later changes to the order total are not seen; it is 0.0 when
     * OrderManager has no total.
     */
    private val amount by lazy { OrderManager.getOrderManagerInstance().orderTotal?.displayTotal ?: 0.0 }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_payment)
        findViewById<TextView>(R.id.action_bar_title).setText(R.string.order_payment_title)
        findViewById<View>(R.id.action_bar_back_image_button).setOnClickListener { finish() }
        findViewById<TextView>(R.id.order_payment_amount).text =
            getString(R.string.order_payment_amount_text, String.format(Locale.US, "%.2f", amount))
        findViewById<View>(R.id.order_payment_add_card).setOnClickListener { addNewCard() }
        findViewById<View>(R.id.order_payment_pay).setOnClickListener { payWithSelectedCard() }
        findViewById<View>(R.id.order_payment_google_pay).setOnClickListener { payWithGooglePay() }

        // Closes the progress dialog opened before getPaymentInstruments, including after a card
        // is added; saved gift cards are left out of the choices.
        cardPaymentViewModel.paymentInstrumentsLiveData.observe(this) { result ->
            closeCustomProgressDialog()
            when (result) {
                is Either.Left -> showCards(result.value.paymentInstruments.orEmpty().filter { it.paymentType != "GIFT_CARD" })
                is Either.Right -> showError(result.value.getErrorDescription(this))
            }
        }
        // contentIfNotHandled gives each result only once, so a re-delivered event arrives as null
        // and is ignored. On success the dialog stays open until the reloaded list arrives.
        cardPaymentViewModel.addCreditCardLiveData.observe(this) { event ->
            when (val result = event.contentIfNotHandled) {
                is Either.Left -> if (result.value) cardPaymentViewModel.getPaymentInstruments()
                    else { closeCustomProgressDialog(); showError(null) }
                is Either.Right -> { closeCustomProgressDialog(); showError(result.value.getErrorDescription(this)) }
                null -> {}
            }
        }
        cardPaymentViewModel.initializeOrderLiveData.observe(this) { result ->
            if (result is Either.Left) {
                gatewayMerchantId = result.value.gatewayMerchantId
                // The Google Pay button stays in its layout state until this check reports
                // readiness.
                gatewayMerchantId?.let { googlePayViewModel.fetchCanUseGooglePay(getString(R.string.google_pay_gateway_name), it, appEnvironment()) }
            }
        }
        googlePayViewModel.canUseGooglePay.observe(this) { ready ->
            findViewById<View>(R.id.order_payment_google_pay).visibility = if (ready) View.VISIBLE else View.GONE
        }

        // A missing store sends a null storeId in both the init request and the purchase request.
        val store = OrderManager.getOrderManagerInstance().selectedStore
        cardPaymentViewModel.initializeOrder(InitPaymentRequest(thousandths(), store?.storeId,
            OrderManager.getOrderManagerInstance().merchantId, "GIFT_CARD"))
        showCustomProgressDialog(getString(R.string.progress_dialog_default_message))
        cardPaymentViewModel.getPaymentInstruments()
    }

    private fun showCards(creditCards: List<CreditCard>) {
        cards = creditCards
        val group = findViewById<RadioGroup>(R.id.order_payment_cards)
        // Clears the old buttons so a reload after adding a card does not duplicate entries.
        group.removeAllViews()
        creditCards.forEachIndexed { index, card ->
            group.addView(RadioButton(this).apply {
                id = View.generateViewId()
                tag = index
                text = getString(R.string.order_payment_card_text, card.nickname ?: card.cardType ?: getString(R.string.credit_card),
                    card.lastFour, card.expirationMonth, card.expirationYear)
                // Pre-selects the saved default card, so the user can pay without choosing.
                isChecked = card.isDefault
            })
        }
    }

    private fun selectedCard(): CreditCard? {
        val group = findViewById<RadioGroup>(R.id.order_payment_cards)
        // With nothing checked the id is View.NO_ID, the lookup finds no view and the result is
        // null.
        return group.findViewById<RadioButton>(group.checkedRadioButtonId)?.let { cards[it.tag as Int] }
    }

    private fun addNewCard() {
        AddCreditCardBottomSheet().apply {
            onCardEntered = { card ->
                showCustomProgressDialog(getString(R.string.progress_dialog_default_message))
                cardPaymentViewModel.addCreditCard(null, card)
            }
        }.show(supportFragmentManager, AddCreditCardBottomSheet.TAG)
    }

    private fun payWithSelectedCard() {
        val card = selectedCard()
        if (card == null) {
            // The error view is only shown here; a later successful payment finishes the screen
            // instead.
            findViewById<View>(R.id.order_payment_error).visibility = View.VISIBLE
            return
        }
        finishWith(request().apply {
            paymentInstrumentId = card.paymentInstrumentId
            paymentToken = card.paymentToken
            paymentType = "CARD_NOT_PRESENT"
        })
    }

    private fun payWithGooglePay() {
        // Google Pay takes the amount in cents, e.g. 12.345 becomes 1234.5 and rounds to 1235.
        val task = googlePayViewModel.getLoadPaymentDataTask(getString(R.string.google_pay_gateway_name), gatewayMerchantId ?: return,
            (amount * 100).roundToLong(), appEnvironment()) ?: return
        task.addOnCompleteListener { completed ->
            val paymentData: PaymentData = if (completed.isSuccessful) completed.result ?: return@addOnCompleteListener else return@addOnCompleteListener
            // Reads paymentMethodData.tokenizationData.token from the Google Pay response;
            // getJSONObject throws if a level is absent.
            val token = JSONObject(paymentData.toJson()).getJSONObject("paymentMethodData")
                .getJSONObject("tokenizationData").getString("token")
            finishWith(request().apply {
                paymentToken = token
                paymentType = "GOOGLE_PAY"
            })
        }
    }

    /**
     * Rebuilt on every payment from OrderManager, the session and the intent; a null
     * cardIdentifier makes it a new purchase rather than add-value.
     */
    private fun request() = GiftCardPurchaseRequest(
        amount = thousandths(),
        cardIdentifier = intent.getStringExtra("gift_card_identifier"),
        sourceType = "MOBILE",
        locationId = OrderManager.getOrderManagerInstance().selectedStore?.storeId,
        merchantId = OrderManager.getOrderManagerInstance().merchantId,
        clientId = DraviviaAplication.getDraviviaAplicationInstance().clientID,
        userId = DraviviaAplication.getDraviviaAplicationInstance().authenticationSession?.userId
    )

    private fun finishWith(request: GiftCardPurchaseRequest) {
        // The caller submits the request; nothing has been charged at this point.
        setResult(RESULT_OK, Intent().putExtra("purchase_card_req_obj", request))
        finish()
    }

    private fun showError(description: String?) {
        // A null or empty description shows the generic error instead of a blank custom message.
        if (description.isNullOrEmpty()) {
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false)
        } else {
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, description, false)
        }
    }

    /**
     * Sends the amount in thousandths, e.g. 25.50 becomes 25500.
     */
    private fun thousandths() = (amount * 1000).roundToLong().toInt()

    /**
     * An unset preference falls back to ENV_PROD, which is used by both the Google Pay readiness
     * check and the payment task.
     */
    private fun appEnvironment() = getSharedPreferences(DraviviaAplication.PREFERENCES, Context.MODE_PRIVATE)
        .getString("app_environment", AppEnvActivity.ENV_PROD) ?: AppEnvActivity.ENV_PROD
}
