/*
 * Whatever class is requested, builds an OrderTypeSelectionViewModel from the application-wide
 * network service and database and casts it to the requested type.
 */
package com.ce.android.base.app.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ce.android.base.app.DraviviaAplication
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel

internal class OrdersTabActivityViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val applicationNetworkService = DraviviaAplication.getApplicationNetworkService()
        val dataBase = DraviviaAplication.getDataBase()
        // The unchecked cast lets this one instance stand in for any ViewModel type T.
        return OrderTypeSelectionViewModel(applicationNetworkService, dataBase) as T
    }
}
