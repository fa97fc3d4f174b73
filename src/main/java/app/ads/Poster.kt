/*
 * Base for ad posters, each holding one ListenerDelegate so callers can swap listeners between
 * load and show.
 */
package app.ads

import android.app.Activity
import android.view.ViewGroup

abstract class Poster(protected val placement: AdPlacement, protected val config: PosterConfig) {
    protected val listener: ListenerDelegate = DefaultListener()

    class DefaultListener : ListenerDelegate()

    abstract suspend fun load(listener: PosterListener?): Poster?
    abstract fun show(activity: Activity, parent: ViewGroup?, listener: PosterListener?)
}
