// Stand-in for the ad SDK's interstitial load callback.
package k4

import c4.m_2

abstract class b_2 {
    /** Failed to load. */
    open fun a(loadAdError: m_2) {}

    /** Loaded. */
    open fun b(interstitialAd: a_2) {}
}
