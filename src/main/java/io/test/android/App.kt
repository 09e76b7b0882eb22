package io.test.android

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Starts Koin with the app's modules.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        stopKoin() // Robolectric creates a new Application for each test
        startKoin {
            androidContext(this@App)
            modules(appModules)
        }
    }
}
