/*
 * Renders a paged loyalty points history. Each row shows the point amount as a plural string, the
 * record's description, an earned or redeemed date, and an expiration date when app configs enable
 * it. Rows alternate background colors by position. The isExpiringPointList flag, fixed at
 * construction, picks the expiration date's text color. Later pages are appended with
 * updateDataList, which adds to the same backing list and notifies only the inserted range.
 */
package com.ce.android.base.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.LoyaltyHistoryItemLayoutBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.dravivia.sdk.data.general.LoyaltyPointHistory
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The list passed in must be mutable at runtime, because updateDataList casts it and appends to
 * it.
 */
class LoyaltyHistoryAdapter(
    val data: List<LoyaltyPointHistory>,
    val isExpiringPointList: Boolean
) : RecyclerView.Adapter<LoyaltyHistoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LoyaltyHistoryItemLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        );
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(val view: LoyaltyHistoryItemLayoutBinding) :
        RecyclerView.ViewHolder(view.root) {

        fun bind(loyaltyPointHistory: LoyaltyPointHistory, position: Int) {
            with(view) {
                val adapterContext = root.context
                val resource = adapterContext.resources
                CommonUtils.setTextViewStyle(
                    adapterContext,
                    view.pointTextView,
                    TextViewUtils.TextViewTypes.TITLE
                )
                CommonUtils.setTextViewStyle(
                    adapterContext,
                    view.expirationDateTextView,
                    TextViewUtils.TextViewTypes.LABELS
                )

                CommonUtils.setTextViewStyle(
                    adapterContext,
                    view.earnedOnTextView,
                    TextViewUtils.TextViewTypes.LABELS
                )

                CommonUtils.setTextViewStyle(
                    adapterContext,
                    view.locationTextView,
                    TextViewUtils.TextViewTypes.LABELS
                )

                // Even positions (0, 2, 4) get the history row color and odd ones get white,
                // giving striped rows. Both branches set a color, so a recycled row always takes
                // the stripe of its new position.
                if (position % 2 == 0) {
                    view.root.setBackgroundColor(
                        resource.getColor(
                            R.color.point_history_row_background_color,
                            adapterContext.theme
                        )
                    )
                } else {
                    view.root.setBackgroundColor(
                        resource.getColor(
                            R.color.white,
                            adapterContext.theme
                        )
                    )
                }

                // Both branches set a color, so a recycled row never keeps the color meant for the
                // other list type.
                if (isExpiringPointList) {
                    view.expirationDateTextView.setTextColor(
                        resource.getColor(
                            R.color.expiration_date_text_color,
                            adapterContext.theme
                        )
                    )

                } else {
                    view.expirationDateTextView.setTextColor(
                        resource.getColor(
                            R.color.point_header_text_color,
                            adapterContext.theme
                        )
                    )
                }

                // earnedDate is parsed with the date-and-time pattern and expirationDate with the
                // date-only pattern; both are displayed as MM/dd/yyyy.
                val formatString = "yyyy-MM-dd"
                val formater = "yyyy-MM-dd'T'HH:mm:ss"
                val displayFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")
                val formatterWithTime = DateTimeFormatter.ofPattern(formater)
                if (loyaltyPointHistory.earnedDate != null) {
                    view.earnedOnTextView.visibility = View.VISIBLE
                    // Parsing a date-time string into LocalDate keeps only the day part and drops
                    // the time. A string that does not match the pattern throws
                    // DateTimeParseException.
                    val localDate =
                        LocalDate.parse(loyaltyPointHistory.earnedDate, formatterWithTime)
                    // Only a positive amount uses the earned text; zero or negative amounts, for
                    // example -50, use the redeem text with the same date.
                    if(loyaltyPointHistory.points > 0)
                        view.earnedOnTextView.text = resource.getString(
                        R.string.eared_on_date,
                        localDate.format(displayFormatter)
                    )
                else
                        view.earnedOnTextView.text = resource.getString(
                            R.string.redeem_on_date,
                            localDate.format(displayFormatter)
                        )
                } else {
                    // INVISIBLE rather than GONE keeps the view's space in the row's layout.
                    view.earnedOnTextView.visibility = View.INVISIBLE
                }

                if (loyaltyPointHistory.expirationDate != null) {
                    // The expiration date shows only when app configs, the loyalty section and
                    // displayLoyaltyPointsExpiration all exist and enabled is true. A missing
                    // level at any point hides it, as does a null expirationDate.
                    if (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null && DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty() != null
                        && DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty()
                            .displayLoyaltyPointsExpiration != null && DraviviaAplication.getDraviviaAplicationInstance()
                            .getAppConfigs().getLoyalty().displayLoyaltyPointsExpiration!!.enabled
                    ) {
                        view.expirationDateTextView.visibility = View.VISIBLE
                        val localDate =
                            LocalDate.parse(loyaltyPointHistory.expirationDate, DateTimeFormatter.ofPattern(formatString))
                        view.expirationDateTextView.text = resource.getString(
                            R.string.expires_on,
                            localDate.format(displayFormatter)
                        )
                    } else {
                        view.expirationDateTextView.visibility = View.INVISIBLE
                    }
                } else {
                    view.expirationDateTextView.visibility = View.INVISIBLE
                }


                // getQuantityString uses the points both to pick the plural form and as the format
                // argument, so 1 and 20 can take different wordings. The result then goes through
                // CommonUtils.getFormattedText.
                var formattedText = CommonUtils.getFormattedText(
                    resource.getQuantityString(
                        R.plurals.point_count,
                        loyaltyPointHistory.points,
                        loyaltyPointHistory.points
                    )
                )
                view.pointTextView.text =
                    formattedText

                view.locationTextView.text = loyaltyPointHistory.description
            }
        }
    }


    /**
     * The insert start is page * 5, which assumes each earlier page held five records. For
     * example, page 2 with five new records notifies an insertion of five rows starting at
     * position 10.
     */
    fun updateDataList(newDataSet: List<LoyaltyPointHistory>,page:Int) {
        (data as MutableList<LoyaltyPointHistory>).addAll(newDataSet)
        notifyItemRangeInserted((page*5), newDataSet.size)
    }
}
