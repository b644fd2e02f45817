/*
 * Shows the amount, recipient, e-mail and message from the intent extras, then waits for the
 * saved-card list from creditCardListLiveData. The chosen card and whether it is one-time are
 * always set together by showCard, from the list, the chooser dialog or the card-entry sheet. pay
 * needs a card, so without one it opens card entry instead. It may add a reCAPTCHA token, then
 * sends a PurchaseGiftCardToSendRequest. paymentStatusLiveData either opens the confirmation and
 * finishes, or shows an error dialog.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivitySendGiftCardPaymentBinding
import com.ce.android.base.app.fragment.AddCreditCardBottomSheet
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.android.base.app.util.viewModel
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Recipient
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Sender
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.SendGiftCardPaymentViewModel
import java.util.Locale

/**
 * Pays for a gift card sent by e-mail: shows the amount, recipient and message from
 * SendGiftCardFormActivity, lets the user pick a saved card or enter one for this payment only,
 * and buys the card. Success opens SendGiftCardConfirmationActivity.
 */
class SendGiftCardPayment : BaseActivity() {

    private lateinit var viewBinding: ActivitySendGiftCardPaymentBinding
    private val giftCardConfig by lazy { DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.giftCard }
    /**
     * Amount in thousandths of a dollar; 0 when the extra is missing.
     */
    private val amount by lazy { intent.getIntExtra(SendGiftCardFormActivity.amountExtra, 0) }
    /**
     * Thousandths shown as dollars, so 25000 gives "$25.00".
     */
    private val formattedAmount by lazy { String.format(Locale.US, "$%.2f", amount / 1000.0) }
    /**
     * Created on first use in onCreate, with an init request for the amount, the gift card's
     * default location and merchant, and the "GIFT_CARD" type.
     */
    private val viewModel by viewModel {
        SendGiftCardPaymentViewModel(DraviviaAplication.getApplicationNetworkService(),
            InitPaymentRequest(amount, giftCardConfig?.defaultLocation, giftCardConfig?.defaultMerchant, "GIFT_CARD"))
    }
    /**
     * Saved cards that are not gift cards, in the order the chooser dialog lists them.
     */
    private var savedCards: List<CreditCard> = emptyList()
    private var selectedCard: CreditCard? = null
    /**
     * True only for a card typed into the entry sheet; it is sent as isOneTimeTransaction.
     */
    private var isOneTimeCard = false

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySendGiftCardPaymentBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.actionBarLayout.actionBarTitle.setText(R.string.send_gift_card_toolbar_title)
        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener { finish() }

        val message = intent.getStringExtra(SendGiftCardFormActivity.messageExtra).orEmpty()
        viewBinding.amountValueTextView.text = formattedAmount
        viewBinding.recipientNameValueTextView.text = intent.getStringExtra(SendGiftCardFormActivity.receiverExtra)
        viewBinding.recipientEmailValueTextView.text = intent.getStringExtra(SendGiftCardFormActivity.emailExtra)
        viewBinding.messageValueTextView.text = message
        // The message card is hidden when there is no message.
        viewBinding.messageCardView.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE

        // Both observers close this dialog, whichever result arrives.
        showCustomProgressDialog(getString(R.string.progress_dialog_default_message))
        viewModel.creditCardListLiveData.observe(this) { result ->
            closeCustomProgressDialog()
            if (result is Either.Left) {
                // Gift cards are filtered out. The default card, else the first, is preselected
                // only while nothing is chosen, so a later list does not replace the user's
                // choice.
                savedCards = result.value.paymentInstruments.orEmpty().filter { it.paymentType != "GIFT_CARD" }
                if (selectedCard == null) showCard(savedCards.firstOrNull { it.isDefault } ?: savedCards.firstOrNull(), false)
            } else {
                // A failed list clears any selection and shows the add-new prompt.
                showCard(null, false)
            }
        }
        viewModel.paymentStatusLiveData.observe(this) { result ->
            closeCustomProgressDialog()
            when (result) {
                is Either.Left -> {
                    // The confirmation gets the formatted amount, the recipient e-mail and the new
                    // card's identifier from the response.
                    startActivity(Intent(this, SendGiftCardConfirmationActivity::class.java)
                        .putExtra("amount", formattedAmount)
                        .putExtra("email", intent.getStringExtra(SendGiftCardFormActivity.emailExtra))
                        .putExtra("card_number", result.value.cardIdentifier))
                    // Finishing here means back from the confirmation does not return to this
                    // payment screen.
                    finish()
                }
                is Either.Right -> {
                    val description = result.value.getErrorDescription(this)
                    // An error with no description gets the generic error dialog; otherwise its
                    // own text is shown.
                    if (description.isNullOrEmpty()) {
                        CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false)
                    } else {
                        CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, description, false)
                    }
                }
            }
        }
        viewBinding.paymentLayout.setOnClickListener { choosePaymentMethod() }
        viewBinding.paymentButton.setOnClickListener { pay() }
    }

    private fun showCard(card: CreditCard?, oneTime: Boolean) {
        selectedCard = card
        isOneTimeCard = oneTime
        val hasCard = card != null
        // With no card, only the new-card prompt shows; with one, its label and icon replace the
        // prompt.
        viewBinding.textViewActivitySendGiftCardPaymentNew.visibility = if (hasCard) View.GONE else View.VISIBLE
        viewBinding.textViewActivitySendGiftCardPayment.visibility = if (hasCard) View.VISIBLE else View.GONE
        viewBinding.imageViewActivitySendGiftCardPayment.visibility = if (hasCard) View.VISIBLE else View.GONE
        if (card != null) {
            viewBinding.textViewActivitySendGiftCardPayment.text = cardLabel(card)
            // A card with no type gets the default card icon.
            viewBinding.imageViewActivitySendGiftCardPayment.setImageResource(
                if (card.cardType.isNullOrEmpty()) R.drawable.ic_card_default else CommonUtilsKt.getCreditCardImage(card.cardType))
        }
    }

    /**
     * With no nickname and lastFour "1111", the label is the generic credit card string plus "
     * ****1111".
     */
    private fun cardLabel(card: CreditCard) = (card.nickname ?: getString(R.string.credit_card)) + " ****" + card.lastFour

    /** Saved cards to choose from, and a new card for this payment only. */
    private fun choosePaymentMethod() {
        // The add-new entry is appended last, so any index at or past savedCards.size opens card
        // entry.
        val labels = savedCards.map { cardLabel(it) } + getString(R.string.add_new_credit_card)
        AlertDialog.Builder(this)
            .setTitle(R.string.send_gift_card_payment_method_label)
            .setItems(labels.toTypedArray()) { _, which ->
                if (which < savedCards.size) showCard(savedCards[which], false) else enterCard()
            }
            .show()
    }

    private fun enterCard() {
        // A card entered here is marked one-time.
        AddCreditCardBottomSheet().apply { onCardEntered = { card -> showCard(card, true) } }
            .show(supportFragmentManager, AddCreditCardBottomSheet.TAG)
    }

    private fun pay() {
        // Without a selected card, the button opens card entry instead of paying.
        val card = selectedCard ?: return enterCard()
        showCustomProgressDialog(getString(R.string.prog_title_purchases_gift_card))
        val recaptcha = AppConfigs.getRecaptcha()
        // A captcha token is fetched only when a recaptcha client exists and the config enables it
        // for payments.
        if (CaptchaManager.getInstance().recaptchaTasksClient != null && recaptcha?.enableFor?.isPayment == true) {
            CaptchaManager.getInstance().getCaptchaToken { token -> pay(card, token) }
        } else {
            pay(card, null)
        }
    }

    /**
     * captchaToken is null when captcha was skipped.
     */
    private fun pay(card: CreditCard, captchaToken: String?) {
        val sender = intent.getStringExtra(SendGiftCardFormActivity.senderExtra).orEmpty()
        // Cached user details supply the sender's e-mail; it is null when nothing is cached.
        val user = DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager.get("user_details_cache") as UserDetailsResponse?
        viewModel.performGiftCardPayment(captchaToken, PurchaseGiftCardToSendRequest(
            amount = amount,
            from = sender,
            isOneTimeTransaction = isOneTimeCard,
            locationId = giftCardConfig?.defaultLocation.orEmpty(),
            paymentToken = card.paymentToken,
            recipient = Recipient(
                intent.getStringExtra(SendGiftCardFormActivity.emailExtra).orEmpty(),
                intent.getStringExtra(SendGiftCardFormActivity.messageExtra).orEmpty(),
                intent.getStringExtra(SendGiftCardFormActivity.receiverExtra)),
            sender = Sender(sender, user?.email)))
    }
}
