/*
 * String constants passed as a PosterConfig's channel argument, as the ad tests do.
 */
package q1

/**
 * The ad networks a PosterConfig can name.
 */
object AdChannel {
    const val admob = "admob"
}
