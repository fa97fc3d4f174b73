/*
 * Room entity whose id the caller must set, since it is not generated. It holds show and click
 * totals for a day string.
 */
package com.mimeren.safevpn

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity
class PosterCount {
    @PrimaryKey(autoGenerate =false)
    var id: Long? = null
    var totalShowCount: Int = 0
    var totalClickCount: Int = 0
    var day: String ?= null
}
