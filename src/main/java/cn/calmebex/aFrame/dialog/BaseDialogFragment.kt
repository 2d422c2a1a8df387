/*
 * Keeps a dialog fragment in step with its parent fragment. Once attached, it observes the
 * parent's lifecycle and dismisses itself, allowing state loss, whenever the parent stops. The
 * observer is removed on detach, and when there is no parent fragment neither step runs.
 */
package cn.calmebex.aFrame.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.calmebex.aFrame.MainViewModel

open class BaseDialogFragment: DialogFragment() {

    private val viewModel :MainViewModel by activityViewModels()
    val hostLifecycleObserver = object :DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            dismissAllowingStateLoss()
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.lifecycle?.addObserver(hostLifecycleObserver)
    }

    override fun onDetach() {
        super.onDetach()
        parentFragment?.lifecycle?.removeObserver(hostLifecycleObserver)
    }
}
