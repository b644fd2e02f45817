package com.ce.android.base.app.activity

import android.os.Bundle
import androidx.fragment.app.FragmentManager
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
    }

    fun loadHomeFragment(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction().replace(R.id.main_container, HomeFragment()).commit()
    }
}
