package app.views

import android.view.View
import android.view.ViewGroup

/**
 * Lazy: yields the root first, then its descendants; a plain View yields only itself.
 */
fun flattenViewTree(view: View): Sequence<View> = sequence {
    yield(view)
    if (view is ViewGroup) {
        yieldAll(view.descendantViews())
    }
}
