// Stand-in for the shadowsocks server profile.
package com.github.shadowsocks.database

import java.io.Serializable

class e_2(
    var country: String? = null,
    var host: String = "",
    var address: String = "",
) : Serializable {
    var id: Long = 0
    var name: String? = null
    var userOrder: Long = 0
    var udpFallback: Long? = null

    fun N(id: Long) {
        this.id = id
    }

    fun e0(order: Long) {
        userOrder = order
    }

    fun G(): Long? = udpFallback
    fun w(): String? = country
    fun i(): String = address
    fun p(): Long = id
    fun n(): String? = name
}
