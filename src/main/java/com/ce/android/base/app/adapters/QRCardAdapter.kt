/*
 * Supplies RecyclerView item views for a list of payment instruments, each shown as a card with a
 * QR code, labels and action links. onCreateViewHolder inflates the item binding, each ViewHolder
 * wires the click callbacks and a one-time layout check, and onBindViewHolder passes the item to
 * bindViews. bindViews styles the text, picks the button stack orientation, and sets image, text
 * and visibility for gift cards, credit cards, default or expired cards and the "Dummy"
 * placeholder. encodeAsBitmap turns a card's scan-to-pay token into a QR bitmap. The
 * changeButtonStackToVertical flag is shared by every holder, so one wrapped add-funds label
 * switches all cards to a vertical button stack.
 */
package com.ce.android.base.app.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.QrCodeItemViewpagerLayoutBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtils.setTextViewStyle
import com.ce.android.base.app.util.TextViewUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * @param data is the data we need to bind to the list
 * This class adapts the qr cards list to make it compatible with the recyclerview
 */
class QRCardAdapter(
    val data: List<PaymentInstrument>,
    private val onSelectCard: (PaymentInstrument) -> Unit,
    private val onClickManageCard: (PaymentInstrument) -> Unit,
    private val onClickAddFoundCreditCard: (PaymentInstrument) -> Unit
) : RecyclerView.Adapter<QRCardAdapter.ViewHolder>() {

    /**
     * Formatter for gift card balances
     */
    private val formatter: NumberFormat = DecimalFormat("$#0.00")

    /**
     * Adapter-wide flag read by bindViews to force a vertical option layout. Only the layout
     * listener sets it, and in this class it never goes back to false, so the switch happens at
     * most once per adapter.
     */
    var changeButtonStackToVertical = false

    /**
     * This ViewHolder will be bind together with QrCodeItemViewpagerLayoutBinding class to use the elements of the view
     */
    inner class ViewHolder(val view: QrCodeItemViewpagerLayoutBinding) : RecyclerView.ViewHolder(view.root) {

        /**
         * Listeners are attached once per holder, not per bind. They look up the item by
         * layoutPosition when the click happens, so a recycled holder always reports the card it
         * currently shows.
         */
        init {
            view.cardLayout.setOnClickListener { onSelectCard(data[layoutPosition]) }
            view.manageCardTextView.setOnClickListener { onClickManageCard(data[layoutPosition]) }
            view.addFundsTextView.setOnClickListener { onClickAddFoundCreditCard(data[layoutPosition]) }

            // Once laid out, stack the option buttons vertically if the add funds label wraps
            view.addFundsTextView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // The listener removes itself on its first call, so each holder measures the label
                // only once, after its first layout pass.
                override fun onGlobalLayout() {
                    view.addFundsTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // The flag check stops a second wrapping holder from calling
                    // notifyDataSetChanged again once every card is already being rebound
                    // vertically.
                    if (view.addFundsTextView.lineCount > 1 && !changeButtonStackToVertical) {
                        changeButtonStackToVertical = true
                        notifyDataSetChanged()
                    }
                }
            })
        }

        /**
         * Set the data to the view
         */
        fun bind(paymentInstrument: PaymentInstrument) {
            // Delegates to the adapter's bindViews with the item view's own context, so themed
            // resources resolve against that view.
            view.apply {
                bindViews(root.context, paymentInstrument, this)
            }
        }
    }

    /**
     * Create the Viewholder here and use the on ItemBinding class to bind view
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        val itemBinding = QrCodeItemViewpagerLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemBinding)
    }

    /**
     * On bind the we have recyclerview viewholder, the viewholder call bind function to bind manually data to view
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is the adapter position being bound here, unlike the click handlers, which read
        // layoutPosition later.
        val currentItem = data[position]

        holder.bind(paymentInstrument = currentItem)
    }

    /**
     * To return items count
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every view state is set on every call, because holders are recycled and would otherwise keep
     * a previous card's visibility or text. The blocks run in order and later ones override
     * earlier ones. The Dummy block resets the title and labels set by the default-card block, and
     * the expired credit-card block replaces the default label with the expired label.
     */
    private fun bindViews(context: Context, card: PaymentInstrument, viewBinder: QrCodeItemViewpagerLayoutBinding) {
        viewBinder.apply {

            // Apply styles to textviews
            manageCardTextView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            // Assigning paintFlags replaces any existing flags instead of adding the underline to
            // them.
            addFundsTextView.paintFlags = Paint.UNDERLINE_TEXT_FLAG

            setTextViewStyle(context, manageCardTextView, TextViewUtils.TextViewTypes.CREDIT_CARD_OPTION)
            setTextViewStyle(context, addFundsTextView, TextViewUtils.TextViewTypes.CREDIT_CARD_OPTION)
            setTextViewStyle(context, titleTextView, TextViewUtils.TextViewTypes.LOYALTY_CARD_ID_TITLE)
            setTextViewStyle(context, realPreOrderCardTextView, TextViewUtils.TextViewTypes.LABELS)
            setTextViewStyle(context, creditCardExpirationDateTextView, TextViewUtils.TextViewTypes.LABELS)
            setTextViewStyle(context, descriptionTextView, TextViewUtils.TextViewTypes.LABELS)
            setTextViewStyle(context, giftCardNumberTextView, TextViewUtils.TextViewTypes.CREDIT_CARD_TITLE)

            //
            // This code it is to align the buttons at the bottom of the card
            // when user has enabled large screen accessibility.
            //
            if (context.resources.configuration.fontScale >= 1.7 || changeButtonStackToVertical) {
                optionLayout.apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                }

                // One LayoutParams instance with zero margins is shared by both option links. It
                // replaces whatever margins the inflated layout gave them.
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(0, 0, 0, 0)
                manageCardTextView.layoutParams = lp
                addFundsTextView.layoutParams = lp
            } else {
                optionLayout.orientation = LinearLayout.HORIZONTAL
            }


            // The QR bitmap is encoded before the visibility branches. A WriterException thrown
            // here escapes bindViews for any card.
            val bitmap = encodeAsBitmap(card.extendedAttributes.sCANTOPAYTOKEN)

            // The placeholder card named "Dummy" shows the add-gift-card image. INVISIBLE keeps
            // the QR image's space in the layout.
            if (card.nickname == "Dummy") {
                qrImageView.visibility = View.INVISIBLE
                addGiftCardImageView.visibility = View.VISIBLE
            } else {
                qrImageView.visibility = View.VISIBLE
                addGiftCardImageView.visibility = View.GONE
                // Blurred or expired cards get the blur_qr drawable instead of the scannable code.
                if (card.isQrBlur || card.isExpired) {
                    qrImageView.setImageDrawable(
                        AppCompatResources.getDrawable(
                            context,
                            R.drawable.blur_qr
                        )
                    )
                } else {
                    qrImageView.setImageBitmap(bitmap)
                }
            }

            // A default credit card hides the title below; a recycled view shows it again first.
            titleTextView.visibility = View.VISIBLE
            // For a default card, the label strip is shown with the stroke color, and its text
            // depends on the card type.
            if (card.isDefault) {
                setTextViewStyle(context, defaultCardTitleView, TextViewUtils.TextViewTypes.LOYALTY_CARD_ID_TITLE)
                defaultCardTitleLayout.visibility = View.VISIBLE
                defaultCardTitleLayout.setBackgroundColor(
                    context.resources.getColor(
                        R.color.secondary_button_stroke_color,
                        context.theme
                    )
                )

                if (card.cardType == "Gift Card") {
                    parentLayout.setBackgroundResource(R.drawable.qr_item_background_primary)
                    defaultCardTitleView.text = context.getString(R.string.default_card_nickname_text)

                    // If gift card type, we need 2 textviews
                    titleTextView.text = card.extendedAttributes.gIFTCARDBALANCE?.toDouble()?.let { formatter.format(it) }
                    realPreOrderCardTextView.visibility = View.VISIBLE
                    realPreOrderCardTextView.text = card.nickname
                } else {
                    defaultCardTitleView.text = context.getString(R.string.default_credit_card_nickname_text)
                    // A default credit card keeps its nickname in the text while the title stays
                    // hidden.
                    titleTextView.visibility = View.GONE
                    titleTextView.text = card.nickname
                    realPreOrderCardTextView.visibility = View.INVISIBLE
                    if (card.isExpired) {
                        parentLayout.setBackgroundResource(R.drawable.qr_item_background_secondary)
                    } else {
                        parentLayout.setBackgroundResource(R.drawable.qr_item_background_primary)
                    }
                }
            } else {
                parentLayout.setBackgroundResource(R.drawable.qr_item_background_secondary)
                if (card.cardType == "Gift Card") {
                    // If gift card type, we need 2 textviews
                    realPreOrderCardTextView.visibility = View.VISIBLE
                    realPreOrderCardTextView.text = card.nickname
                    // Same balance formatting as for the default gift card; a null balance leaves
                    // the title empty.
                    titleTextView.text = card.extendedAttributes.gIFTCARDBALANCE?.toDouble()?.let { formatter.format(it) }
                } else {
                    titleTextView.text = card.nickname
                    realPreOrderCardTextView.visibility = View.INVISIBLE
                }

                // Hide default card label
                defaultCardTitleLayout.visibility = View.INVISIBLE
            }

            if (card.nickname == "Dummy") {
                descriptionTextView.visibility = View.VISIBLE
                realPreOrderCardTextView.visibility = View.INVISIBLE
                defaultCardTitleLayout.visibility = View.INVISIBLE
                // Overrides whatever title the default or non-default branch set, showing the
                // add-funds label converted by CommonUtils.convertToCamelCase.
                titleTextView.text = CommonUtils.convertToCamelCase(context.getText(R.string.dummy_gift_card_add_funds_label).toString())
            } else {
                // Hide the text
                descriptionTextView.visibility = View.GONE
            }

            if (card.cardType == "Gift Card") {
                // If the app configs are null, the whole gift-card block is skipped and these
                // views keep their previous state.
                val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                appConfigs?.let {
                    // Set visibility for onlyGift elements
                    creditCardExpirationDateTextView.visibility = View.INVISIBLE
                    cardTypeImageView.visibility = View.INVISIBLE

                    // Set visibility for notOnlyGift elements
                    if (appConfigs.giftCard.isReloadGiftCard) {
                        addFundsTextView.visibility = View.VISIBLE
                    } else {
                        addFundsTextView.visibility = View.GONE
                    }

                    cardTypeImageView.visibility = View.GONE
                    // Locale.ROOT makes the upper-casing independent of the device language. A
                    // null identifier leaves the text empty.
                    giftCardNumberTextView.text = card.extendedAttributes.gIFTCARDIDENTIFIER?.uppercase(Locale.ROOT)
                    if (card.nickname == "Dummy") {
                        optionLayout.visibility = View.GONE
                        giftCardNumberTextView.visibility = View.GONE
                    } else {
                        optionLayout.visibility = View.VISIBLE
                        giftCardNumberTextView.visibility = View.VISIBLE
                    }

                }
            } else {
                // Visible elements
                creditCardExpirationDateTextView.visibility = View.VISIBLE
                cardTypeImageView.visibility = View.VISIBLE

                // Not visible elements
                addFundsTextView.visibility = View.GONE
                cardTypeImageView.visibility = View.VISIBLE

                // Only non-gift cards reach this line, so cardType here holds a brand string for
                // the icon lookup.
                setCreditCardImage(card.cardType, viewBinder)

                // Set expiration date associated to credit card
                creditCardExpirationDateTextView.text = "${card.expirationMonth}/${card.expirationYear}"

                // Masked credit card number showing only the last 4 digits
                giftCardNumberTextView.text = context.getString(R.string.masked_credit_card, card.lastFour)
                optionLayout.visibility = View.VISIBLE
                giftCardNumberTextView.visibility = View.VISIBLE

                // Ignore "Default" card option if it's an expired card
                if (card.isExpired) {
                    defaultCardTitleLayout.visibility = View.VISIBLE
                    defaultCardTitleLayout.setBackgroundColor(
                        context.resources.getColor(
                            R.color.remove_card_text_color,
                            context.theme
                        )
                    )

                    defaultCardTitleView.text = context.getString(R.string.card_is_expired_text)
                } else if (!card.isDefault) {
                    // A non-default, non-expired credit card removes the label strip entirely. The
                    // earlier branch had only made it INVISIBLE.
                    defaultCardTitleLayout.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Builds a 400x400 QR matrix from str and copies it pixel by pixel, with set modules as black
     * and clear ones as white, into an ARGB_8888 bitmap.
     */
    @Throws(WriterException::class)
    fun encodeAsBitmap(str: String?): Bitmap {
        val writer = QRCodeWriter()
        val result: BitMatrix = writer.encode(str, BarcodeFormat.QR_CODE, 400, 400)
        // The size is taken from the returned matrix rather than reused from the requested 400, so
        // the pixel array always matches what the writer produced.
        val w = result.width
        val h = result.height
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            // Pixels are stored row-major, so row y starts at y * w. This matches the stride w
            // passed to setPixels.
            val offset = y * w
            for (x in 0 until w) {
                pixels[offset + x] = if (result.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    /**
     * The first matching branch wins, and String.contains is case-sensitive here. For example,
     * "visa_debit" maps to the Visa icon, while "Visa" falls through to ic_card_default.
     */
    private fun setCreditCardImage(cardType: String, viewBinder: QrCodeItemViewpagerLayoutBinding) {
        // According to cardType set proper image
        if (cardType.contains("visa")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.visa_card)
        } else if (cardType.contains("master")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.mastercard)
        } else if (cardType.contains("amex") || cardType.contains("american")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.amex_card)
        } else if (cardType.contains("dinersclub") || cardType.contains("diners")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_dinersclub)
        } else if (cardType.contains("discover")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_discover)
        } else if (cardType.contains("jcb")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_jcb)
        } else if (cardType.contains("laser")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_laser)
        } else if (cardType.contains("maestro")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_maestro)
        } else {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_default)
        }
    }
}
