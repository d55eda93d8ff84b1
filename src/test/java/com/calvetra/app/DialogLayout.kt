package com.calvetra.app

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.test.espresso.IdlingResource

/**
 * Under Robolectric a dialog window holding a text field is never laid out again by itself, so
 * Compose never goes idle (a plain AlertDialog with an OutlinedTextField does it too). Registered
 * with Espresso's IdlingRegistry, this lays out the windows' pending compose roots while a test
 * waits, as a device's next frame would.
 */
object DialogLayout : IdlingResource {
    override fun getName() = "dialog layout"
    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) = Unit
    override fun isIdleNow(): Boolean {
        fun roots(v: View): List<View> = if (v is ViewRootForTest) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty()
        WindowManagerGlobal.getInstance().windowViews.flatMap(::roots).map { it as ViewRootForTest }
            .filter { it.hasPendingMeasureOrLayout }.forEach { it.measureAndLayoutForTest() }
        return true
    }
}
