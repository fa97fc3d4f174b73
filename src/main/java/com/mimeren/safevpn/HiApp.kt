/*
 * Stores itself in app, then initializes AppManager before ProfileStore. The shared exception
 * handler only prints stack traces.
 */
package com.mimeren.safevpn

import android.app.Application
import core.ProfileStore
import kotlinx.coroutines.CoroutineExceptionHandler

class HiApp : Application() {
    companion object {
        lateinit var app: Application

        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        }
    }

     override fun onCreate() {
        super.onCreate()
        app = this
        AppManager.init(this)

        ProfileStore.init(this, ProxyActivity::class)
    }


}
