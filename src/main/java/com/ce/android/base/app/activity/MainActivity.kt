package com.ce.android.base.app.activity

import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.FragmentManager
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.HomeFragment
import com.ce.android.base.app.fragment.MessagesFragment
import com.ce.android.base.app.interfaces.IGetCount

/**
 * The home host: the brand's home screen in its container, the other screens joined to it. The
 * inbox button opens the messages and offers list and shows its unread count.
 */
class MainActivity : BaseActivity(), IGetCount {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            loadHomeFragment(supportFragmentManager)
        }
        findViewById<Button>(R.id.main_inbox_button).setOnClickListener {
            supportFragmentManager.beginTransaction().replace(R.id.main_container, MessagesFragment(this))
                .addToBackStack(null).commit()
        }
    }

    fun loadHomeFragment(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction().replace(R.id.main_container, HomeFragment()).commit()
    }

    override fun getUnreadCount(count: Int) {
        findViewById<Button>(R.id.main_inbox_button).text =
            if (count > 0) getString(R.string.main_inbox_button_count_text, count) else getString(R.string.main_inbox_button_text)
    }
}
