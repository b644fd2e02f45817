package com.ce.android.base.app.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.ce.android.base.app.DraviviaAplication
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.CustomLoyaltyPunchFragment
import com.ce.android.base.app.fragment.HomeFragment
import com.ce.android.base.app.fragment.LoyaltyFragment
import com.ce.android.base.app.fragment.LoyaltyPunchFragment
import com.ce.android.base.app.fragment.MessagesFragment
import com.ce.android.base.app.fragment.SettingsAddressFragment
import com.ce.android.base.app.fragment.SettingsGeneralFragment
import com.ce.android.base.app.fragment.TransactionHistoryFragment
import com.ce.android.base.app.interfaces.IGetCount
import com.ce.android.base.app.util.brand.IBrandProperties

/**
 * The home host: the brand's home screen in its container, the other screens joined to it. The
 * inbox button opens the messages and offers list and shows its unread count. For a signed-in
 * user the rewards button opens the brand's loyalty screen, as does an intent from the
 * expiring-points notification (extra is_from_expiring_notification), and the transactions button
 * the past in-store and app transactions.
 */
class MainActivity : BaseActivity(), IGetCount {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            loadHomeFragment(supportFragmentManager)
        }
        findViewById<View>(R.id.main_gift_card_button).setOnClickListener {
            startActivity(Intent(this, GiftCardViewActivity::class.java).putExtra(GiftCardViewActivity.EXTRA_KEY_IS_DEFAULT_CARD, true))
        }
        findViewById<View>(R.id.main_wallet_button).setOnClickListener { startActivity(Intent(this, CreditCardPaymentActivity::class.java)) }
        initOrderEntries()
        initSettingsEntries()
        findViewById<Button>(R.id.main_inbox_button).setOnClickListener {
            supportFragmentManager.beginTransaction().replace(R.id.main_container, MessagesFragment(this))
                .addToBackStack(null).commit()
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(signInRequest, IntentFilter("open_sign_in"))
        findViewById<View>(R.id.main_loyalty_button).setOnClickListener { openLoyalty(false) }
        findViewById<View>(R.id.main_transactions_button).setOnClickListener {
            supportFragmentManager.beginTransaction().replace(R.id.main_container, TransactionHistoryFragment())
                .addToBackStack(null).commit()
        }
        if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_FROM_EXPIRING_NOTIFICATION, false)) {
            openLoyalty(true)
        }
    }

    /**
     * The signed-in entries (rewards and transactions, profile and addresses, gift cards and payment
     * methods) follow the session each time the home screen shows, e.g. back from sign-in.
     */
    override fun onResume() {
        super.onResume()
        val signedIn = DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null
        for (id in intArrayOf(R.id.main_loyalty_entries, R.id.main_profile_button, R.id.main_addresses_button, R.id.main_gift_card_entries)) {
            findViewById<View>(id).visibility = if (signedIn) View.VISIBLE else View.GONE
        }
    }

    /**
     * The brand's loyalty screen (brand_loyalty_type): points with loyalty offers, a punch card, a
     * custom punch card in the main container, or the tier screen on its own.
     */
    fun openLoyalty(fromExpiringNotification: Boolean) {
        val loyaltyType = DraviviaAplication.getDraviviaAplicationInstance().brand.loyaltyType
        if (loyaltyType == IBrandProperties.LoyaltyType.TIERS) {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(this, TireLoyaltyActivity::class.java)
                .putExtra(EXTRA_FROM_EXPIRING_NOTIFICATION, fromExpiringNotification), REQUEST_TIER_LOYALTY)
            return
        }
        val fragment = when (loyaltyType) {
            IBrandProperties.LoyaltyType.PUNCH_CARD -> LoyaltyPunchFragment()
            IBrandProperties.LoyaltyType.CUSTOM_PUNCH_CARD -> CustomLoyaltyPunchFragment()
            else -> LoyaltyFragment()
        }
        fragment.arguments = bundleOf(EXTRA_FROM_EXPIRING_NOTIFICATION to fromExpiringNotification)
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).addToBackStack(null).commit()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the tier screen: the home screen shows the new balance.
        if (requestCode == REQUEST_TIER_LOYALTY && resultCode == RESULT_OK) {
            loadHomeFragment(supportFragmentManager)
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signInRequest)
        super.onDestroy()
    }

    /** Screens that find no (valid) session ask the home host for sign-in ("open_sign_in"). */
    private val signInRequest = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            startActivity(Intent(this@MainActivity, AuthenticationActivity::class.java).putExtra("AUTHENTICATION_KEY", "SIGN_IN"))
        }
    }

    /** Ordering: start an order at a chosen store, use an easy-order code, or see past orders. */
    private fun initOrderEntries() {
        findViewById<View>(R.id.main_start_order_button).setOnClickListener {
            startActivity(Intent(this, FragmentHostActivity::class.java).putExtra("bottom_tab_navigation_fragment", "StoresTabFragment"))
        }
        findViewById<View>(R.id.main_easy_order_button).setOnClickListener {
            startActivity(Intent(this, EasyCodeActivity::class.java))
        }
        findViewById<View>(R.id.main_past_orders_button).setOnClickListener {
            startActivity(Intent(this, FragmentHostActivity::class.java).putExtra("bottom_tab_navigation_fragment", "OrdersHistoryFragment"))
        }
    }

    /** Settings: the profile and saved addresses of a signed-in user, and the environment screen. */
    private fun initSettingsEntries() {
        findViewById<View>(R.id.main_profile_button).setOnClickListener { showSettings(SettingsGeneralFragment()) }
        findViewById<View>(R.id.main_addresses_button).setOnClickListener { showSettings(SettingsAddressFragment()) }
        findViewById<View>(R.id.main_environment_button).setOnClickListener {
            startActivity(Intent(this, AppEnvActivity::class.java))
        }
    }

    private fun showSettings(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).addToBackStack(null).commit()
    }

    fun loadHomeFragment(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction().replace(R.id.main_container, HomeFragment()).commit()
    }

    override fun getUnreadCount(count: Int) {
        findViewById<Button>(R.id.main_inbox_button).text =
            if (count > 0) getString(R.string.main_inbox_button_count_text, count) else getString(R.string.main_inbox_button_text)
    }

    companion object {
        const val EXTRA_FROM_EXPIRING_NOTIFICATION = "is_from_expiring_notification"
        private const val REQUEST_TIER_LOYALTY = 1025
    }
}
