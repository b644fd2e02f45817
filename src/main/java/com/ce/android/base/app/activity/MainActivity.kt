package com.ce.android.base.app.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.HomeFragment

/**
 * The home host: the brand's home screen in its container, the other screens joined to it.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            loadHomeFragment(supportFragmentManager)
        }
        // Gift cards and payment methods, for a signed-in user.
        if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
            findViewById<View>(R.id.main_gift_card_entries).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.main_gift_card_button).setOnClickListener {
            startActivity(Intent(this, GiftCardViewActivity::class.java).putExtra(GiftCardViewActivity.EXTRA_KEY_IS_DEFAULT_CARD, true))
        }
        findViewById<View>(R.id.main_wallet_button).setOnClickListener { startActivity(Intent(this, CreditCardPaymentActivity::class.java)) }
        initOrderEntries()
        LocalBroadcastManager.getInstance(this).registerReceiver(signInRequest, IntentFilter("open_sign_in"))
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

    fun loadHomeFragment(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction().replace(R.id.main_container, HomeFragment()).commit()
    }
}
