/*
 * Runs an account step as a fragment over the whole window, then shows the review layout and fills
 * it from the cart view model's order details and offers. The account fragments report back
 * through the listener interfaces this class implements. A successful sign-in or sign-up restarts
 * the account step, which then shows the name and phone check. That check's continue or done
 * callback calls showReview. showReview removes the fragment, shows the layout, sets reviewing and
 * requests the order, the offers and the payment instruments. The results arrive through LiveData
 * observers registered in onCreate, and money values are thousandths of a dollar turned into text
 * by money.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.MessageArrayAdaptor
import com.ce.android.base.app.databinding.ActivityOrderReviewBinding
import com.ce.android.base.app.fragment.BaseFragment
import com.ce.android.base.app.fragment.GuestDetailsFragment
import com.ce.android.base.app.fragment.GuestOrSignUpFragment
import com.ce.android.base.app.fragment.OrderAuthenticationMoreFragment
import com.ce.android.base.app.fragment.SignUpFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.SocialSignInData
import com.ce.android.base.app.util.viewModel
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderOffer
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.OrderCartViewModel
import com.dravivia.sdk.viewmodels.OrderReviewViewModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Request code for the sign-up screen; onActivityResult restarts the account step only when this
 * code comes back with RESULT_OK.
 */
private const val SIGN_UP_REQUEST = 7301

/**
 * The order review the cart bar opens. First the account step the order needs: signed out, the
 * choice of signing in, signing up or going on as a guest (whose details become the order's
 * customer); signed in, the name and phone the profile may lack. Then the order as the server
 * holds it (store, pickup or delivery and time, items, subtotal, charges, offer savings, total),
 * the payment method, and the order's offers, each opened on the offer screen in its checkout mode;
 * the order is read again whenever the review comes back to the front. Placing the order is not here.
 */
class OrderReviewActivity : BaseActivity(), BaseFragment.BaseFragmentStatusListener,
    GuestDetailsFragment.GuestContinueListener, OrderAuthenticationMoreFragment.OrderAuthenticationMoreInfoListener {

    private lateinit var binding: ActivityOrderReviewBinding
    /**
     * Built through the viewModel helper with the app's network service and database; its order
     * details feed showOrder and its offers feed showOffers.
     */
    private val cartViewModel by viewModel {
        OrderCartViewModel(DraviviaAplication.getApplicationNetworkService(), DraviviaAplication.getDataBase())
    }
    private val reviewViewModel by viewModel { OrderReviewViewModel(DraviviaAplication.getApplicationNetworkService()) }
    /**
     * Stays false until showReview runs, so onResume does not fetch the order while an account
     * fragment still covers the screen.
     */
    private var reviewing = false
    /**
     * Read again on every access, so a sign-in made during the account step is seen without
     * recreating the activity.
     */
    private val signedIn get() = DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        binding = ActivityOrderReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Content that comes back null is skipped, so an event that was already taken is not shown
        // a second time; a failure shows its error description in a custom error dialog.
        cartViewModel.orderDetailsLiveData.observe(this) { event ->
            when (val result = event.contentIfNotHandled) {
                is Either.Left -> showOrder(result.value)
                is Either.Right -> CommonUtils.displayAlertDialog(supportFragmentManager, null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, result.value.getErrorDescription(this))
                null -> {}
            }
        }
        // Only successful offer results redraw the list, so after an error the offers shown
        // earlier stay on screen.
        cartViewModel.orderOffersLiveData.observe(this) { result ->
            if (result is Either.Left) showOffers(result.value.applicableOffers.orEmpty())
        }
        // Takes the default card, else the first card; with no cards or on error the label is set
        // to null. For example, no nickname, cardType "VISA" and lastFour "4242" give "VISA
        // ****4242".
        reviewViewModel.paymentInstrumentsLiveData.observe(this) { result ->
            val cards = if (result is Either.Left) result.value.paymentInstruments.orEmpty() else emptyList()
            binding.textViewActivityOrderReviewPaymentMethod.text = (cards.firstOrNull { it.isDefault } ?: cards.firstOrNull())
                ?.let { (it.nickname ?: it.cardType ?: getString(R.string.credit_card)) + " ****" + it.lastFour }
        }
        // The review layout stays hidden until an account-step callback reaches showReview.
        startAccountStep()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the order each time the screen comes back after review has started, for example
        // after an offer was applied on the offer screen.
        if (reviewing) loadOrder()
    }

    /** Signed out: how to go on; signed in: the name and phone check, which goes on by itself when nothing is missing. */
    private fun startAccountStep() {
        // The signed-in check gets this activity as its listener, so its continue and done buttons
        // reach showReview.
        show(if (signedIn) OrderAuthenticationMoreFragment().also { it.setOrderAuthenticationMoreInfoListener(this) }
            else GuestOrSignUpFragment.newInstance())
    }

    private fun show(step: BaseFragment) {
        // The step replaces any fragment in the window's content container, but the layout is a
        // plain view there, so it has to be hidden or both would show. commitAllowingStateLoss
        // lets this run even after the state was saved.
        binding.root.visibility = View.GONE
        step.setBaseFragmentStatusListener(this)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, step).commitAllowingStateLoss()
    }

    private fun showReview() {
        closeCustomProgressDialog()
        // Removes whichever step holds the content container; when none does, nothing is removed.
        supportFragmentManager.findFragmentById(android.R.id.content)
            ?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
        binding.root.visibility = View.VISIBLE
        reviewing = true
        loadOrder()
        // Guests get no payment-instrument request, so their payment label stays empty.
        if (signedIn) reviewViewModel.getPaymentInstruments()
    }

    private fun loadOrder() {
        // The order id is read from the OrderManager singleton on every load.
        cartViewModel.getOrderDetails(OrderManager.getOrderManagerInstance().orderID)
        // Offers are requested only for signed-in users, so guests see no offer list.
        if (signedIn) cartViewModel.getOrderOffers(OrderManager.getOrderManagerInstance().orderOfferRequest)
    }

    private fun showOrder(order: Order) {
        val total = order.orderTotal
        // The offer screen removes this one first when another is chosen.
        val applied = order.orderDiscounts?.firstOrNull() as? Map<*, *>
        // Only the first discount is read, as an untyped map; its offerId is stored in
        // OrderManager, or null when there are no discounts, and its title labels the savings row
        // below.
        OrderManager.getOrderManagerInstance().appliedOfferId = applied?.get("offerId") as String?
        binding.tvStoreText.text = order.locationName
        // Any order type other than "DELIVERY" shows as pickup.
        binding.tvPickUp.setText(if (order.orderType == "DELIVERY") R.string.order_method_screen_delivery_order_method_text
            else R.string.order_method_screen_pickup_order_method_text)
        // A missing or empty time shows ASAP. Otherwise the time is parsed and formatted in the
        // same default zone, so 17:30 on a Friday shows as "Fri 5:30 PM". Text that does not start
        // with the parse pattern throws ParseException.
        binding.tvPickUpTime.text = if (order.requestedFulfillTime.isNullOrEmpty()) getString(R.string.order_method_asap_text)
            else SimpleDateFormat("EEE h:mm a", Locale.US).format(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(order.requestedFulfillTime)!!)
        // Only an order with a delivery address fills this field; pickup orders set it to null.
        binding.textViewActivityOrderReviewPickupAddress.text = order.delivery?.deliveryAddress?.let { CommonUtilsKt.getFormattedAddress(it) }
        // Cleared first so each reload on resume rebuilds the rows instead of adding to them.
        binding.orderSummary.removeAllViews()
        order.orderItems.orEmpty().forEach { item ->
            binding.orderSummary.addView(TextView(this).apply {
                // The line amount is price times quantity, so 2 at 4500 gives money(9000),
                // "$9.00". The title is the first displayInfo entry, or null when there is none.
                text = getString(R.string.order_review_item_text, item.quantity, item.displayInfo?.firstOrNull()?.title, money(item.price * item.quantity))
            })
        }
        binding.valSubTotal.text = getString(R.string.order_review_subtotal_text, money(total.subTotal))
        // Tax and every charge amount are summed into one line; tax 800 with charges 1200 and 500
        // gives money(2500), "$2.50".
        binding.lblCharges.text = getString(R.string.order_review_charges_text, money(total.tax + total.chargeSummary?.charges.orEmpty().sumOf { it.amount }))
        // Title of the applied discount found above; without one, both the label and the price
        // below are cleared.
        binding.valOfferSavings.text = applied?.get("title") as String?
        binding.valOfferSavingsPrice.text = if (total.discount > 0) getString(R.string.order_review_offer_savings_text, money(total.discount)) else null
        // Shows the server's total as given; it is not rebuilt from the lines above.
        binding.textViewActivityOrderReviewTotal.text = getString(R.string.order_review_total_text, money(total.total))
    }

    private fun showOffers(offers: List<OrderOffer>) {
        // Cleared so each offer result replaces the list rather than adding to it.
        binding.llOfferSavings.removeAllViews()
        offers.forEach { offer ->
            binding.llOfferSavings.addView(TextView(this).apply {
                text = offer.title
                setOnClickListener { openOffer(offer) }
            })
        }
    }

    private fun openOffer(offer: OrderOffer) {
        // The offer is handed to the offer screen as an app content item, with offerId used for
        // both the item ID and the offer ID.
        val item = MessageArrayAdaptor.AppContentArrayItem().apply {
            distributedItemID = offer.distributedOfferId
            itemID = offer.offerId
            offerId = offer.offerId
            itemTitle = offer.title
        }
        // The checkout flag opens the offer screen in its checkout mode.
        startActivity(Intent(this, OfferDetailActivity::class.java)
            .putExtra("offer_selected_content", item).putExtra("is_coming_from_checkout", true))
    }

    /**
     * Divides thousandths by 1000.0, so there is no integer truncation, and formats with the
     * "#0.00" pattern; 12340 gives "$12.34".
     */
    private fun money(thousandths: Int) = "$" + CommonUtils.getLocale("#0.00").format(thousandths / 1000.0)

    override fun isProcessSuccessful(processType: BaseFragment.ProcessType?, isSuccess: Boolean, isSignUp: Boolean, email: String?, password: String?) {
        // Any successful process restarts the account step, which now picks the signed-in check. A
        // failure leaves the current step on screen.
        if (isSuccess) startAccountStep()
    }

    override fun requestLoadFragment(linkType: BaseFragment.LinkType?) {
        // GUEST opens the guest details form in place. SIGN_UP leaves for the authentication
        // screen. Any other link type, null included, restarts the account step.
        when (linkType) {
            BaseFragment.LinkType.GUEST -> show(GuestDetailsFragment().also { it.setGuestContinueListener(this) })
            BaseFragment.LinkType.SIGN_UP -> startActivityForResult(Intent(this, AuthenticationActivity::class.java)
                .putExtra("AUTHENTICATION_KEY", "SIGN_UP").putExtra(GuestOrSignUpFragment.IS_FROM_GUEST_SIGN_UP, true), SIGN_UP_REQUEST)
            else -> startAccountStep()
        }
    }

    override fun requestSocialSignUpFragment(socialSignInData: SocialSignInData?) {
        // Social sign-up is shown in place in the order-authentication mode, and its arguments are
        // set before show commits it.
        show(SignUpFragment().also {
            it.setSocialSignInData(socialSignInData)
            it.setFragmentMode(BaseFragment.FragmentMode.ORDER_AUTHENTICATION)
            // The order's address and apt/suite, as AuthenticationActivity hands them to the guest sign-up.
            val order = OrderManager.getOrderManagerInstance()
            it.arguments = Bundle().apply {
                // An empty address or apt/suite is left out, so the fragment finds no key at all
                // rather than an empty value.
                if (!order.fullAddress.isNullOrEmpty()) putString(SignUpFragment.EXTRAS_SIGN_UP_FRG_ORDER_ADDRESS, order.fullAddress)
                if (!order.aptSuite.isNullOrEmpty()) putString(SignUpFragment.EXTRAS_SIGN_UP_FRG_ORDER_APT, order.aptSuite)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled sign-up changes nothing, so the guest-or-sign-up choice stays on screen.
        if (requestCode == SIGN_UP_REQUEST && resultCode == RESULT_OK) startAccountStep()
    }

    /**
     * Continue from the guest details form and done from the signed-in check both lead to the same
     * review.
     */
    override fun onContinueButtonClicked() = showReview()

    override fun onDoneButtonClicked() = showReview()
}
