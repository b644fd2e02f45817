/*
 * Shows saved payment cards as RecyclerView rows, either credit cards or gift cards depending on
 * isGiftCard, followed by one or two action rows. Positions below dataSet.size are card rows and
 * later positions are action rows. getItemViewType, onCreateViewHolder and the ViewHolder init all
 * branch on the same layout id, so each holder wires either the card fields or the action fields.
 * Feature flags are read once from the app configuration when the adapter is built. Clicks go to
 * the CreditCardActionsListener, gift card balances arrive later through
 * setGiftCardBalanceForUpdate, and each bind installs accessibility delegates that rebuild the
 * spoken text from the bound card.
 */
package com.ce.android.base.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.TextViewUtils
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard

import java.text.NumberFormat
import java.time.Month
import java.time.format.TextStyle
import java.util.Locale

/**
 * When realDefaultCardInstrumentId is non-null, it decides which gift card hides its Remove
 * action; when it is null, each card's isDefault flag decides instead.
 */
class CardPaymentAdapter(
    private var dataSet: List<CreditCard>,
    val isGiftCard : Boolean,
    private val cardActionsListener: CreditCardsPagerAdapter.CreditCardActionsListener,
    private val realDefaultCardInstrumentId: String?
) : RecyclerView.Adapter<CardPaymentAdapter.ViewHolder>() {

    /**
     * Assigned in onCreateViewHolder, so it is usable only after the first holder exists; binding
     * and the accessibility delegates depend on that order.
     */
    lateinit var context: Context

    /**
     * Affects only the single credit card action row, and is changed through
     * changeAddNewVisibility.
     */
    private var hideAddNew : Boolean = false
    /**
     * Read once at construction, so the flags below keep the values they had when this adapter
     * instance was created.
     */
    val appConfig: AppConfigResponse? =
        DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()
    /**
     * Each flag is false when appConfig or the nested section it reads is null, so a missing
     * config hides the optional gift card rows and leaves the View action to the gift card branch.
     */
    private val isScanToPayEnabled: Boolean =
        appConfig != null && appConfig.clientConfig.scanToPay != null && appConfig.clientConfig.scanToPay.enabled
    private val isPurchaseNewGiftCard: Boolean =
        appConfig != null && appConfig.giftCard != null && appConfig.giftCard.isPurchaseNewGiftCard
    private val isAddGiftCardToWallet: Boolean =
        appConfig != null && appConfig.giftCard != null && appConfig.giftCard.isAddGiftCardToWallet

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    class ViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {

        /**
         * These card-row fields are set only when viewType is card_payment_item, so touching them
         * on an action-row holder throws UninitializedPropertyAccessException.
         */
        lateinit var layout: LinearLayout
        lateinit var imageView: ImageView
        lateinit var progressBar: ProgressBar
        lateinit var textViewName: TextView
        lateinit var textViewDate: TextView
        lateinit var textViewEdit: TextView
        lateinit var textViewView: TextView
        lateinit var textViewRemove: TextView
        lateinit var imageViewTick: ImageView
        lateinit var divider: View

        /**
         * Set only for the card_payment_new layout, the reverse of the card-row fields above.
         */
        lateinit var layoutNew: LinearLayout
        lateinit var textViewNew: TextView
        lateinit var dividerNew: View

        init {
            // viewType is a layout resource id returned by getItemViewType, not a small index.
            if (viewType == R.layout.card_payment_item) {
                layout = view.findViewById(R.id.layout_card_payment_item)
                imageView = view.findViewById(R.id.image_view_card_payment_item)
                textViewName = view.findViewById(R.id.text_view_card_payment_item_name)
                textViewDate = view.findViewById(R.id.text_view_card_payment_item_date)
                textViewEdit = view.findViewById(R.id.text_view_card_payment_item_edit)
                textViewView = view.findViewById(R.id.text_view_card_payment_item_view)
                textViewRemove = view.findViewById(R.id.text_view_card_payment_item_remove)
                imageViewTick = view.findViewById(R.id.image_view_card_payment_item_tick)
                divider = view.findViewById(R.id.divider_card_payment_item)
                progressBar = view.findViewById(R.id.progress_bar_card_payment_item)

                // Text styles are applied once per holder here rather than on every bind.
                CommonUtils.setTextViewStyle(view.context, textViewName, TextViewUtils.TextViewTypes.LABELS)
                CommonUtils.setTextViewStyle(view.context, textViewDate, TextViewUtils.TextViewTypes.LABELS)
                CommonUtils.setTextViewStyle(view.context, textViewEdit, TextViewUtils.TextViewTypes.TITLE)
                CommonUtils.setTextViewStyle(view.context, textViewView, TextViewUtils.TextViewTypes.TITLE)
                CommonUtils.setTextViewStyle(view.context, textViewRemove, TextViewUtils.TextViewTypes.TITLE)

            } else {
                layoutNew = view.findViewById(R.id.layout_card_payment_new)
                textViewNew = view.findViewById(R.id.text_view_card_payment_new)
                dividerNew = view.findViewById(R.id.divider_card_payment_new_top)

                CommonUtils.setTextViewStyle(view.context, textViewNew, TextViewUtils.TextViewTypes.BUTTON)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = if(viewType == R.layout.card_payment_item) {
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.card_payment_item, viewGroup, false)
        } else {
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.card_payment_new, viewGroup, false)
        }

        // Overwritten by each new holder; later binds use whichever context was stored last.
        context = view.rootView.context

        return ViewHolder(view, viewType)
    }

    /**
     * With 3 cards, positions 0 to 2 are card rows and positions 3 and up are action rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if(position < dataSet.size) R.layout.card_payment_item else R.layout.card_payment_new
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // Action rows: one for credit cards, two for gift cards.
        if(position >= dataSet.size) {
            if(isGiftCard) {
                // Check for add existing giftcard button
                if(position == dataSet.size) {
                    // For gift cards, position dataSet.size is the add-existing row and
                    // dataSet.size + 1 is the purchase row. A disabled row becomes GONE with 0x0
                    // layout params so it takes no space. The enabled branch restores
                    // MATCH_PARENT/WRAP_CONTENT because a recycled holder may have been collapsed.
                    if(isAddGiftCardToWallet) {
                        viewHolder.itemView.visibility = View.VISIBLE
                        viewHolder.itemView.layoutParams =
                            RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT,
                            )
                        viewHolder.textViewNew.text =
                            context.getString(R.string.add_existing_gift_card)
                        viewHolder.textViewNew.setOnClickListener { cardActionsListener.addExistingGiftCard() }
                        viewHolder.dividerNew.visibility = View.VISIBLE
                    } else {
                        viewHolder.itemView.visibility = View.GONE
                        viewHolder.itemView.layoutParams =
                            RecyclerView.LayoutParams(0, 0)

                    }
                } else {
                    // When both gift card rows are shown, the purchase row hides its top divider
                    // and keeps the divider of the add-existing row above it.
                    if(isPurchaseNewGiftCard) {
                        viewHolder.itemView.visibility = View.VISIBLE
                        viewHolder.itemView.layoutParams =
                            RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT,
                            )
                        viewHolder.textViewNew.text =
                            context.getString(R.string.purchase_new_gift_card)
                        if(isAddGiftCardToWallet) {
                            viewHolder.dividerNew.visibility = View.GONE
                        }
                        viewHolder.textViewNew.setOnClickListener { cardActionsListener.purchaseNewGiftCard() }
                    } else {
                        viewHolder.itemView.visibility = View.GONE
                        viewHolder.itemView.layoutParams =
                            RecyclerView.LayoutParams(0, 0)
                    }
                }
            } else {
                // Here only the inner layout is hidden, and the itemView layout params are left as
                // inflated.
                if(hideAddNew) viewHolder.layoutNew.visibility = View.GONE
                else viewHolder.layoutNew.visibility = View.VISIBLE
                viewHolder.textViewNew.setOnClickListener { cardActionsListener.addNewCard() }
            }

            // The delegate reads textViewNew at query time, so it follows whichever label this
            // bind just set.
            initializeAccessibilityOnButtons(viewHolder)
        } else {

            // Get element from your dataset at this position and replace the
            // contents of the view with that element
            val card = dataSet.get(position)

            // Only the last card hides its divider, for example position 2 when there are 3 cards.
            viewHolder.divider.visibility = if(position == dataSet.size -1) View.GONE else View.VISIBLE

            // The View action appears only for gift cards, and only while scan-to-pay is off.
            if(isGiftCard && !isScanToPayEnabled) {
                viewHolder.textViewView.visibility = View.VISIBLE
            } else {
                viewHolder.textViewView.visibility = View.GONE
            }

            // With no nickname, the label is the gift_card or credit_card string followed by "
            // ****" and lastFour; otherwise the nickname takes the place of that string.
            if (CommonUtils.isStringEmpty(card.nickname)) {
                viewHolder.textViewName.text =
                    context.getString(
                        if (isGiftCard) R.string.gift_card else R.string.credit_card
                    ) + " ****" + card.lastFour
            } else {
                viewHolder.textViewName.text = card.nickname + " ****" + card.lastFour
            }

            if (!isGiftCard) {
                // Month and year are joined as stored, with no zero padding, so month 3 shows as
                // 3.
                viewHolder.textViewDate.text = "Exp " + card.expirationMonth + "/" + card.expirationYear
                viewHolder.imageView.visibility = View.VISIBLE
                // A null or empty cardType falls back to the default icon; any other value is
                // mapped by CommonUtilsKt.getCreditCardImage.
                if (card.cardType == null || card.cardType.isEmpty()) {
                    viewHolder.imageView.setImageResource(R.drawable.ic_card_default)
                } else {
                    viewHolder.imageView.setImageResource(CommonUtilsKt.getCreditCardImage(card.cardType))
                }
            } else {
                // A null balance means it is not yet loaded: the spinner shows and the label ends
                // at the colon until setGiftCardBalanceForUpdate fills it in and rebinds this row.
                if(card.giftCardBalance == null) {
                    viewHolder.progressBar.visibility = View.VISIBLE
                    viewHolder.textViewDate.text = context.getString(R.string.balance)+":"
                } else {
                    // Hide progressbar
                    viewHolder.progressBar.visibility = View.GONE
                    // A balance of exactly -1.0 is shown as a dash. Any other value goes through
                    // formatter, whose pattern "#0.00" asks for at least one integer digit and two
                    // decimals.
                    if(card.giftCardBalance == -1.0) {
                        viewHolder.textViewDate.text = context.getString(R.string.balance) + ": -"
                    } else {
                        viewHolder.textViewDate.text =
                            context.getString(R.string.balance) + ": $" + formatter.format(card.giftCardBalance)
                    }
                }
                // The image is loaded by Glide from the card's image string; a null or empty value
                // hides the ImageView instead.
                if(card.image != null && card.image.length > 0) {
                    viewHolder.imageView.visibility = View.VISIBLE
                    Glide.with(context)
                        .load(card.image)
                        .into(viewHolder.imageView)
                } else {
                    viewHolder.imageView.visibility = View.GONE
                }
            }

            // The tick only mirrors isDefault from the data; selecting a card is passed to the
            // listener rather than changed here.
            if(card.isDefault) {
                viewHolder.imageViewTick.setImageResource(R.drawable.round_tick_checked)
            } else {
                viewHolder.imageViewTick.setImageResource(R.drawable.round_tick_uncheck)
            }

            // Credit cards show Remove in every case; only a gift card matching the default id, or
            // flagged default when no id was given, hides it.
            if (realDefaultCardInstrumentId != null) {
                if (isGiftCard && card.paymentInstrumentId == realDefaultCardInstrumentId) {
                    viewHolder.textViewRemove.visibility = View.GONE
                } else {
                    viewHolder.textViewRemove.visibility = View.VISIBLE
                }
            } else {
                if (isGiftCard && card.isDefault) {
                    viewHolder.textViewRemove.visibility = View.GONE
                } else {
                    viewHolder.textViewRemove.visibility = View.VISIBLE
                }
            }

            // Each bind replaces these listeners, so a recycled holder always acts on the card it
            // currently shows.
            viewHolder.layout.setOnClickListener { cardActionsListener.selectCard(card) }
            viewHolder.textViewEdit.setOnClickListener { cardActionsListener.editCreditCard(card, true) }
            viewHolder.textViewView.setOnClickListener { cardActionsListener.viewCard(card) }
            viewHolder.textViewRemove.setOnClickListener { cardActionsListener.deleteCreditCard(card) }

            initializeAccessibilityCardInfo(viewHolder,card)
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        // Card count plus the action rows, for example 3 gift cards give 5 rows and 3 credit cards
        // give 4.
        return if(isGiftCard) dataSet.size + 2 else dataSet.size + 1
    }

    /**
     * Property initializers run in the constructor, so this is ready before any bind even though
     * it is declared below onBindViewHolder.
     */
    private val formatter : NumberFormat = CommonUtils.getLocale("#0.00")

    /**
     * Rebinds every row so the credit card action row picks up the new flag.
     */
    fun changeAddNewVisibility(isHide: Boolean){
        hideAddNew = isHide
        notifyDataSetChanged()
    }

    /**
     * Finds the card by paymentInstrumentId and writes the balance onto that CreditCard object
     * inside dataSet. It then notifies only that index, so one row rebinds with the spinner
     * hidden.
     */
    fun setGiftCardBalanceForUpdate(response: GiftCardResponse) {
        var index = dataSet.indexOfFirst {
            it.paymentInstrumentId == response.paymentInstrumentId
        }
        val card = dataSet.get(index)
        card.giftCardBalance = response.cardAccountBalance.toDouble()
        notifyItemChanged(index)
    }

    /**
     * Maps the visible action label to a longer spoken label each time the node info is built;
     * text matching none of the three strings keeps the default node text.
     */
    private fun initializeAccessibilityOnButtons(viewHolder: ViewHolder) {
        viewHolder.textViewNew.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                if(viewHolder.textViewNew.text == context.getString(R.string.add_existing_gift_card)){
                    info.text = context.getString(R.string.accessbility_settings_payment_add_existing_gift_card_button)
                }
                if(viewHolder.textViewNew.text == context.getString(R.string.purchase_new_gift_card)){
                    info.text = context.getString(R.string.accessbility_settings_payment_purchase_new_gift_card_button)
                }
                if(viewHolder.textViewNew.text == context.getString(R.string.add_new_credit_card)){
                    info.text = context.getString(R.string.accessbility_settings_payment_add_new_credit_card_button)
                }
            }
        }
    }

    /**
     * Card-row delegates capture the card from this bind and rebuild spoken text from it, not from
     * the view alone.
     */
    private fun initializeAccessibilityCardInfo(viewHolder: ViewHolder, card: CreditCard) {
        viewHolder.textViewName.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                // The text check confirms the view still shows this card's label. Without a
                // nickname, the spoken text equals the visible label. With a nickname, a formatted
                // resource receives the nickname and lastFour.
                if (CommonUtils.isStringEmpty(card.nickname)){
                    if(viewHolder.textViewName.text == context.getString(
                            (if (isGiftCard) R.string.gift_card else R.string.credit_card))
                        + " ****" + card.lastFour){
                        info.text = context.getString((if (isGiftCard) R.string.gift_card else R.string.credit_card
                        ))+" ****"+card.lastFour
                    }
                } else if(viewHolder.textViewName.text == card.nickname + " ****" + card.lastFour){
                    info.text = context.getString(
                        R.string.accessbility_settings_payment_card_discription_text,
                        card.nickname,card.lastFour)
                }
            }
        }
        viewHolder.textViewDate.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                var textTitle = ""
                if(isGiftCard){
                    // Unlike the visible label, which ends at the colon while the balance is
                    // loading, null and -1.0 are both spoken as a dash.
                    if(card.giftCardBalance == null) {
                        textTitle = context.getString(R.string.balance)+ ": -"
                    } else if(card.giftCardBalance == -1.0) {
                        textTitle = context.getString(R.string.balance) + ": -"
                    } else {
                        textTitle = context.getString(
                            R.string.accessbility_settings_payment_gift_card_amount_text,
                            "$" + formatter.format(card.giftCardBalance)
                        )
                    }
                }else {
                    // The spoken expiry uses the full month name instead of the number, while the
                    // year stays as stored.
                    val monthText = getMonthName(card.expirationMonth)

                    textTitle = context.getString(
                        R.string.accessbility_settings_payment_credit_card_amount_text,
                        "Exp " + monthText + "/" + card.expirationYear
                    )
                }
                info.text = textTitle.toString()
            }
        }
        // The same spoken text is used whether or not the tick is checked.
        viewHolder.imageViewTick.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(v, info)

                info.text = context.getString(R.string.accessbility_settings_payment_select_card_image_view_text)
            }
        }
    }
    /**
     * Uses java.time names in the default locale, so 3 gives "March" in an English locale;
     * Month.of throws DateTimeException for numbers outside 1 to 12.
     */
    fun getMonthName(monthNumber: Int): String {
        return Month.of(monthNumber).getDisplayName(TextStyle.FULL, Locale.getDefault())
    }
}
