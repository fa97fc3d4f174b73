// Stand-in for the ad SDK's ad listener (native ad events).
package c4

abstract class c_2 {
    /** Impression. */
    open fun f() {}

    /** Failed to load. */
    open fun g(adError: m_2) {}

    /** Loaded. */
    open fun m() {}

    /** Clicked. */
    open fun v0() {}
}
