/*
 * Extension functions that lazily obtain ViewModels through a factory that calls the given
 * provider lambda, so a ViewModel with constructor arguments needs no separate factory class. The
 * provider runs only when the store holds no instance of T yet, and later accesses return the
 * stored one.
 */
package com.ce.android.base.app.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

inline fun <reified T: ViewModel> androidx.fragment.app.FragmentActivity.viewModel(
    noinline provider: () -> T
): Lazy<T> = ViewModelLazy(T::class,
    { viewModelStore },
    {
        // Factory that hands out the instance built by the provider
        object : ViewModelProvider.Factory {
            /**
             * modelClass is ignored, so the provider's result is returned for whatever class is
             * requested, under an unchecked cast.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <M : ViewModel> create(modelClass: Class<M>): M = provider() as M
        }
    },
    { defaultViewModelCreationExtras })

inline fun <reified T: ViewModel> androidx.fragment.app.Fragment.viewModel(noinline provider: () -> T): Lazy<T> =
        viewModels<T> {
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <M : ViewModel> create(modelClass: Class<M>): M = provider() as M
            }
        }

/**
 * Uses the host activity's store, so fragments of the same activity share one instance.
 */
inline fun <reified T: ViewModel> androidx.fragment.app.Fragment.activityViewModel(
        noinline provider: () -> T): Lazy<T> =
        activityViewModels<T> {
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <M : ViewModel> create(modelClass: Class<M>): M = provider() as M
            }
        }
