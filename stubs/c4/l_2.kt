// Stand-in for the ad SDK's full-screen content callback.
package c4

open class l_2 {
    /** Clicked. */
    open fun a() {}

    /** Impression. */
    open fun b() {}

    /** Failed to show. */
    open fun c(adError: a_2) {}

    /** Dismissed. */
    open fun e() {}
}
