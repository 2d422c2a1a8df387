/*
 * Bottom-sheet dialog offering three options, with each tapped view routed to TipsClickListener
 * under its own code: d gives 0, e gives 1 and b gives 2. The binding lives from onCreateView
 * until onDestroyView, so the non-null assertion in onViewCreated holds.
 */
package cn.calmebex.aFrame.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import callbacks.LifecycleCoroutine
import callbacks.TipsClickListener
import cn.calmebex.aFrame.MainViewModel
import cn.calmebex.aFrame.databinding.FragmentTipsExitDialogListDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class TipsExitDialog : BottomSheetDialogFragment() {

    /**
     * Activity-scoped and shared with the host activity's other fragments.
     */
    private val viewModel: MainViewModel by activityViewModels()
    private var cancelable = true
    private var binding: FragmentTipsExitDialogListDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started in onCreate, before any view exists, and cancelled with the fragment's
        // lifecycle, so it runs once per fragment instance rather than once per view.
        lifecycleScope.launch(block = LifecycleCoroutine(this@TipsExitDialog))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTipsExitDialogListDialogBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding!!) {
            d.setOnClickListener (
                TipsClickListener(this@TipsExitDialog, 0)
            )
            e.setOnClickListener(
                TipsClickListener(this@TipsExitDialog, 1)
            )
            b.setOnClickListener(
                TipsClickListener(this@TipsExitDialog, 2)
            )
        }
    }

}
