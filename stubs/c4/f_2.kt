// Stand-in for the ad SDK's ad request and its builder.
package c4

class f_2 {
    class a_2 {
        fun c(): f_2 = f_2()
    }
}
