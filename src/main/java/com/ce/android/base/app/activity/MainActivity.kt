package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.HomeFragment
import com.ce.android.base.app.fragment.SettingsAddressFragment
import com.ce.android.base.app.fragment.SettingsGeneralFragment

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
        initOrderEntries()
        initSettingsEntries()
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
        val signedIn = DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null
        findViewById<View>(R.id.main_profile_button).apply {
            visibility = if (signedIn) View.VISIBLE else View.GONE
            setOnClickListener { showSettings(SettingsGeneralFragment()) }
        }
        findViewById<View>(R.id.main_addresses_button).apply {
            visibility = if (signedIn) View.VISIBLE else View.GONE
            setOnClickListener { showSettings(SettingsAddressFragment()) }
        }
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
}
