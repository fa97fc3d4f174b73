package app.ads

/**
 * ids is an ordered fallback list. Loaders index it starting at 0, so it must not be empty.
 */
class PosterConfig(id: Array<String>, ptChanel: String, ptType: String, ptPlacement: AdPlacement) {
    var ids: Array<String>
    val channel: String
    val type: String
    private val placement: AdPlacement

    init {
        ids = id
        channel = ptChanel
        type = ptType
        placement = ptPlacement
    }
}
