/*
 * Wraps a one-argument function as a LiveData Observer. Equality and hash codes come from the
 * wrapped function, so two adapters around the same function compare equal, for example when an
 * observer is removed.
 */
package com.ce.android.base.app.fragment

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function


    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter)
            getFunctionDelegate() == other.getFunctionDelegate()
        else
            false

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
