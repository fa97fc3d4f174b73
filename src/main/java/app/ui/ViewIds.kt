/*
 * Gathers the layout ids that the activities look up into one object, so a renamed or removed view
 * fails here at compile time. const val compiles only because each R.id field is itself a
 * compile-time constant, and every use is inlined as that integer.
 */
package app.ui

import com.mimeren.safevpn.R

/**
 * The view ids that the activities look up.
 */
object ViewIds {
    const val drawerLayout = R.id.drawerLayout
    const val mainFrame = R.id.mainFrame
    const val sitePageItem = R.id.sitePageItem
    const val marketItem = R.id.marketItem
    const val playStoreItem = R.id.playStoreItem
    const val homePageItem = R.id.homePageItem
    const val backButton = R.id.backButton
    const val statusIcon = R.id.statusIcon
    const val statusText = R.id.statusText
    const val organicImage = R.id.organicImage
    const val defaultImage = R.id.defaultImage
    const val timerText = R.id.timerText
    const val countryText = R.id.countryText
    const val serverText = R.id.serverText
    const val trafficText = R.id.trafficText
    const val adContainer = R.id.adContainer
    const val serverList = R.id.serverList
}
