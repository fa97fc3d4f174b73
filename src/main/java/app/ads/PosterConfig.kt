/*
 * Holds the ordered ad unit ids that posters try in turn, along with channel, type and placement.
 */
package app.ads

class PosterConfig(ids: Array<String>, channel: String, type: String, placement: AdPlacement) {
    var ids: Array<String>
    val channel: String
    val type: String
    private val placement: AdPlacement

    init {
        this.ids = ids
        this.channel = channel
        this.type = type
        this.placement = placement
    }
}
