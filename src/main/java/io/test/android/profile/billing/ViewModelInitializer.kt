/*
 * Builds the lazy initializer for the billing screen's view model. Invoking it takes the
 * activity's view model store and creation extras, then asks Koin to find or create a
 * TesterBillingDetailsViewModel in that store.
 */
package io.test.android.profile.billing

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import billing.TesterBillingDetailsViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Resolves the billing view model from the activity's Koin scope. */
class ViewModelInitializer(
    private val owner: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parametersProducer: (() -> ParametersHolder)?
) : () -> TesterBillingDetailsViewModel {
    /**
     * The opt-in allows calling Koin APIs marked KoinInternalApi.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): TesterBillingDetailsViewModel {
        val viewModelStore = owner.viewModelStore
        // A given extras producer wins; with null, as the billing activity passes, the activity's
        // default extras are used.
        val extras = extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
        return resolveViewModel(
            TesterBillingDetailsViewModel::class,
            viewModelStore,
            extras = extras,
            qualifier = qualifier,
            scope = owner.getKoinScope(),
            parameters = parametersProducer
        )
    }
}
