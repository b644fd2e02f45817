/*
 * Builds a bottom bar from LoyaltySnackBarView, which is passed as both the content and the
 * content-view callback, so the base bar's show and hide animations fade its inner container.
 * make() picks a host layout by walking up from the given view, fills the message from a plural
 * and a format string, and wires two clicks. The message click dismisses the bar and then runs the
 * action. The close button records the closing on the application object before it dismisses the
 * bar.
 */
package com.ce.android.base.app.util.loyaltysnackbar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.LayoutSnackbarLoyaltyBinding
import com.google.android.material.snackbar.BaseTransientBottomBar
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * The reminder that points are about to expire. It stays until closed: a tap on the message runs
 * the caller's action (the point history), the close button dismisses it for the rest of the app
 * session.
 */
class LoyaltySnackBar private constructor(parent: ViewGroup, content: LoyaltySnackBarView) :
    BaseTransientBottomBar<LoyaltySnackBar>(parent, content, content) {

    companion object {
        /** Builds the reminder of [points] expiring on [expiryDate] (yyyy-MM-dd) over [view]'s window. */
        @JvmStatic
        fun make(view: View, points: Int, expiryDate: String, onClick: () -> Any?): LoyaltySnackBar {
            // The host is found first because the content is inflated against it to get matching
            // layout params, without attaching it.
            val parent = findSuitableParent(view)
            val content = LayoutSnackbarLoyaltyBinding.inflate(LayoutInflater.from(view.context), parent, false).root
            val resources = view.resources
            // An ISO yyyy-MM-dd value is reformatted to MM/dd/yyyy. Any other text is caught here
            // and shown unchanged, so a bad date never stops the bar from showing.
            val date = try {
                LocalDate.parse(expiryDate).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
            } catch (e: DateTimeParseException) {
                expiryDate
            }
            content.binding.message.text = resources.getString(
                R.string.loyalty_snackbar_message,
                resources.getQuantityString(R.plurals.point_count, points, points),
                date
            )
            val snackBar = LoyaltySnackBar(parent, content)
            // The padding is cleared from the bar's outer view so the content layout alone decides
            // the spacing.
            snackBar.view.setPadding(0, 0, 0, 0)
            snackBar.duration = LENGTH_INDEFINITE
            // Dismissal starts before the action runs, so the bar is already leaving when the
            // action opens another screen.
            content.binding.containerLayout.setOnClickListener {
                snackBar.dismiss()
                onClick()
            }
            content.binding.closeButton.setOnClickListener {
                DraviviaAplication.getDraviviaAplicationInstance().setExpiringLoyaltyNotificationClosedByUser(true)
                snackBar.dismiss()
            }
            return snackBar
        }

        /**
         * Returns the first CoordinatorLayout, or else the window's content FrameLayout. Otherwise
         * it returns the last other FrameLayout met on the way up, which is the one nearest the
         * root. With no FrameLayout at all, the view itself must be a ViewGroup or the cast
         * throws.
         */
        private fun findSuitableParent(view: View): ViewGroup {
            var current: View? = view
            var fallback: ViewGroup? = null
            while (current != null) {
                if (current is CoordinatorLayout) return current
                if (current is FrameLayout) {
                    if (current.id == android.R.id.content) return current
                    fallback = current
                }
                current = current.parent as? View
            }
            return fallback ?: view as ViewGroup
        }
    }
}
