package io.test.android

import analytics.AnalyticsManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.test.android.maintenance.AppMaintenanceActivity
import java.util.concurrent.atomic.AtomicBoolean
import login.AuthUrlBuilder
import login.LoginViewModel
import login.ScanQRViewModel
import login.SessionRepository
import maintenance.AppMaintenanceViewModel
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import storage.Preferences
import tester.api.TesterApi
import viewmodel.BannedViewModel

/**
 * The API server's base URL: the system property "tester.api.url" when a run or test sets it,
 * else the string resource api_base_url.
 */
fun apiBaseUrl(context: android.content.Context): String =
    System.getProperty("tester.api.url") ?: context.getString(R.string.api_base_url)

val networkModule = module {
    single { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }
    single { Preferences(androidContext()) }
    // Each call carries the stored session's token, unless it sets its own Authorization header.
    // A call that finds the server down for maintenance (503) opens the maintenance wall, which
    // itself checks with ping until the server is back.
    single {
        val preferences: Preferences = get()
        val context = androidContext()
        val wallShown = AtomicBoolean(false)
        OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val token = preferences.accessToken
            val response = chain.proceed(
                if (token.isBlank() || request.header("Authorization") != null) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
            // One wall at a time: another is opened only after the server has answered again.
            if (response.code == 503 && request.url.encodedPath != "/ping") {
                if (wallShown.compareAndSet(false, true)) context.startActivity(AppMaintenanceActivity.createIntent(context))
            } else if (response.code != 503) {
                wallShown.set(false)
            }
            response
        }.build()
    }
    single<TesterApi> {
        Retrofit.Builder()
            .baseUrl(apiBaseUrl(androidContext()))
            .client(get())
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .build()
            .create(TesterApi::class.java)
    }
}

val appModule = module {
    single { AnalyticsManager() }
    single { AuthUrlBuilder(androidContext()) }
    single { SessionRepository(get(), get()) }
    viewModel { LoginViewModel(get(), get(), get(), get()) }
    viewModel { ScanQRViewModel(get(), get(), get()) }
    viewModel { BannedViewModel(get(), get()) }
    viewModel { AppMaintenanceViewModel(get(), get()) }
}

val appModules = listOf(networkModule, appModule, landingModule, coreModule, inviteModule, profileModule, confirmModule, brcModule, tasksModule, activityModule, coursesModule, settingsModule, experienceModule, bugModule, invitationModule, learnModule, testCaseModule, campaignModule, deviceModule)
