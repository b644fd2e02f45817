package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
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
    }

    fun loadHomeFragment(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction().replace(R.id.main_container, HomeFragment()).commit()
    }
}
