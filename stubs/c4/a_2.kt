// Stand-in for the ad SDK's ad error (an error with a message).
package c4

open class a_2(private val message: String) {
    fun c(): String = message
}
