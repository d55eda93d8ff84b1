/*
 * Builds the single AppContainer when the process starts, before any activity reads it.
 */
package com.calvetra.app

import android.app.Application
import com.calvetra.app.data.AppContainer

class SaferouteApplication : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
