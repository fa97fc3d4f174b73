/*
 * String constants for the format argument of PosterConfig; being const, each is inlined where it
 * is used.
 */
package q1

/**
 * The ad formats a PosterConfig can name.
 */
object AdType {
    const val interstitial = "interstitial"
    const val native = "native"
}
