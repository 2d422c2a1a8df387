/*
 * Lazily yields a view, then all its descendants if it is a ViewGroup.
 */
package app.views

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

fun flattenViewTree(view: View): Sequence<View> = sequence {
    yield(view)
    if (view is ViewGroup) {
        yieldAll(view.descendants)
    }
}
