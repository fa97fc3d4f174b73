/*
 * Hosts the main screen with a navigation drawer and keeps static handles to the drawer and the
 * main frame in its companion object, so other code can close the drawer or lock navigation.
 * onCreate stores those views and wires four drawer rows, each of which opens an external
 * ACTION_VIEW intent. setNavigationEnabled records a lock flag that onBackPressed reads: back
 * first closes an open drawer, is swallowed while locked, and otherwise sends the task to the
 * background. The companion handles stay null until onCreate runs, and every use goes through a
 * safe call, so calls made before then do not touch any views.
 */
package com.mimeren.safevpn

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ui.ViewIds

class ProxyActivity : AppCompatActivity() {

    companion object {
        /**
         * Assigned only in onCreate; before that every safe call on it skips, so closeDrawer does
         * nothing.
         */
        var drawerLayout: DrawerLayout? = null
            private set
        /**
         * Written only through setDrawerLockedState and read by onBackPressed to decide whether
         * back is swallowed.
         */
        var drawerLocked: Boolean = false
            private set
        fun closeDrawer() {
            drawerLayout?.closeDrawers()
        }

        // While enabled, the frame swallows clicks and the drawer stays locked closed
        fun setNavigationEnabled(enabled: Boolean) {
            // The flag is recorded even when frameLayout is null, but the drawer lock mode is
            // applied only inside the apply block, so with no frame back is blocked while drawer
            // gestures keep their previous mode.
            setDrawerLockedState(enabled)
            frameLayout?.apply {
                isClickable = enabled
                if (enabled) {
                    drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                } else {
                    drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                }
            }
        }

        fun setDrawerLockedState(locked: Boolean) {
            drawerLocked = locked
        }
        /**
         * Assigned in onCreate; setNavigationEnabled changes its clickability only once it is
         * non-null.
         */
        var frameLayout: FrameLayout? = null
            private set
    }

    /**
     * A null drawer compares as false here. When isOpen is true, close() runs and back stops there;
     * otherwise a locked state swallows back. Only then does the task go to the back without
     * finishing this activity.
     */
    override fun onBackPressed() {
        if (drawerLayout?.isOpen == true) {
            drawerLayout?.close()
            return
        }
        if (drawerLocked) {
            return
        }
        // Passing true moves the task back even when this is not the root activity, and the
        // activity stays alive instead of finishing.
        moveTaskToBack(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags let the layout draw behind the status and navigation bars.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        setContentView(R.layout.activity_proxy)
        // Both views are stored in the companion so the static helpers above can reach them.
        frameLayout = findViewById(ViewIds.mainFrame)
        drawerLayout = findViewById(ViewIds.drawerLayout)
        findViewById<LinearLayoutCompat>(ViewIds.sitePageItem).setOnClickListener { openSitePage(this@ProxyActivity, it) }
        findViewById<LinearLayoutCompat>(ViewIds.marketItem).setOnClickListener { openMarketListing(this@ProxyActivity, it) }
        findViewById<LinearLayoutCompat>(ViewIds.playStoreItem).setOnClickListener { openPlayStoreListing(this@ProxyActivity, it) }
        findViewById<LinearLayoutCompat>(ViewIds.homePageItem).setOnClickListener { openHomePage(this@ProxyActivity, it) }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task; if no app can handle the URI,
     * startActivity throws, and the catch only prints the error.
     */
    private fun openSitePage(activity: ProxyActivity, view: View) {
        try {
            val uri = Uri.parse("https://pages.example/view/terms")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openMarketListing(activity: ProxyActivity, view: View) {
        try {
            // The market scheme carries this app's own package name, so the listing shown is for
            // whichever package is installed.
            val uri = Uri.parse("market://details?id=${activity.packageName}")

            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // Restricting the intent to the Play Store package means startActivity throws when
                // that app is missing; the exception is caught and printed.
                setPackage("com.android.vending")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openPlayStoreListing(activity: ProxyActivity, view: View) {
        try {
            // The same listing as a web URL with no package set, so any browser or store app can
            // open it.
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openHomePage(activity: ProxyActivity, view: View) {
        try {
            // Built the same way as openSitePage, with a different URI.
            val uri = Uri.parse("https://pages.example/view/home")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
