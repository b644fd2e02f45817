/*
 * Fills the home dashboard from the home-screen view model, choosing between the signed-out and
 * signed-in layouts when the view is created. With no session it shows the sign-in text and button
 * and returns before any observer or request is set up. The button starts the authentication
 * activity through the signIn launcher. With a session it observes the user details, point balance
 * and default gift card results, and only then asks for each of them. A failed result leaves its
 * text as the layout had it.
 */
package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.AuthenticationActivity
import com.ce.android.base.app.activity.MainActivity
import com.ce.android.base.app.util.viewModel
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.HomeScreenViewModel

/**
 * The home dashboard: a greeting and, for a signed-in user, the points balance and the gift card
 * balance from the server; a signed-out user gets the way to sign in.
 */
class HomeFragment : Fragment() {

    /**
     * Built from the app's network service and database; used only on the signed-in path.
     */
    private val homeScreenViewModel by viewModel {
        HomeScreenViewModel(DraviviaAplication.getApplicationNetworkService(), DraviviaAplication.getDataBase())
    }

    /** A successful sign-in reloads the home screen with the user's data. */
    private val signIn = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) (activity as? MainActivity)?.loadHomeFragment(parentFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val welcomeText = view.findViewById<TextView>(R.id.home_welcome_text)
        val pointsText = view.findViewById<TextView>(R.id.home_points_text)
        val giftCardText = view.findViewById<TextView>(R.id.home_gift_card_text)
        // Checked once per view creation; after a successful sign-in the signIn callback asks
        // MainActivity to load the home fragment again, so the new session is read then.
        if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession == null) {
            pointsText.setText(R.string.home_signed_out_text)
            view.findViewById<View>(R.id.home_sign_in_button).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // A RESULT_OK from this activity reaches the signIn callback, which reloads
                    // only when the host is MainActivity.
                    signIn.launch(Intent(requireContext(), AuthenticationActivity::class.java).putExtra("AUTHENTICATION_KEY", "SIGN_IN"))
                }
            }
            return
        }
        // Observers are attached before the three requests at the end, so each answer finds its
        // observer. A missing first name greets with empty text.
        homeScreenViewModel.userDetailsLiveData.observe(viewLifecycleOwner) { result ->
            if (result is Either.Left) welcomeText.text = getString(R.string.home_welcome_user_text, result.component1().firstName ?: "")
        }
        // A missing confirmed point count shows as 0.
        homeScreenViewModel.pointBalanceLiveData.observe(viewLifecycleOwner) { result ->
            if (result is Either.Left) pointsText.text = getString(R.string.home_points_text, result.component1().confirmedPoints ?: 0)
        }
        // The gift card text changes only for a success whose card has an identifier; no card, or
        // a failure, leaves it unchanged.
        homeScreenViewModel.defaultGiftCardLiveData.observe(viewLifecycleOwner) { result ->
            val card = (result as? Either.Left)?.component1()
            if (card?.cardIdentifier != null) giftCardText.text = getString(R.string.home_gift_card_text, card.cardAccountBalance)
        }
        // The three requests are independent, and each result updates only its own text.
        homeScreenViewModel.getUserDetails()
        homeScreenViewModel.getPointBalance()
        homeScreenViewModel.getDefaultGiftCard()
    }
}
