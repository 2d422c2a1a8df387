/*
 * A bottom sheet that lists folders from the view model's state and closes when a folder is tapped
 * or close is pressed. Opening it starts a refresh. Each non-loading state either builds a new
 * FolderAdapter, when the folder count changes, or updates the existing one. An empty result asks
 * for one more refresh, guarded by autoLoad. Closing the view may show the side banner.
 */
package cn.calmebex.aFrame.fragment.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import cn.calmebex.aFrame.MainApplication
import cn.calmebex.aFrame.MainViewModel
import cn.calmebex.aFrame.databinding.FragmentFoldersBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import ui.FolderAdapter

class FoldersDialogFragment : BottomSheetDialogFragment() {

    private var binding: FragmentFoldersBinding? = null
    private val viewModel: MainViewModel by activityViewModels()
    private var adapter: FolderAdapter? = null
    /**
     * One-shot guard, so an empty result starts at most one extra refresh; tapping a folder also
     * clears it.
     */
    private var autoLoad = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFoldersBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Runs while the view is being destroyed, so the banner appears as the sheet goes away,
        // before binding is cleared.
        if ( MainApplication.bannerEnabled ) {
            viewModel.showSideBanner(requireActivity())
        }
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // 强制RecyclerView从滚动后的状态恢复
        binding!!.rvFolders.scrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            viewModel.refreshFolders()
        }

        lifecycleScope.launch {
            viewModel.state.collect { state ->
                if (!state.isLoading) {
                    // The adapter is rebuilt only when none exists or the count differs, for
                    // example going from 5 to 6 folders; an equal count keeps the adapter and goes
                    // through updateData below.
                    if ( state.folders.isNotEmpty() && (adapter == null || (adapter?.itemCount != state.folders.size)) ) {
                        adapter = FolderAdapter(state.folders){ selectedFolder ->
                            autoLoad = false;
                            adapter?.updateData( state.folders )
                            dismiss()
                        }
                        binding!!.rvFolders.adapter = adapter
                    } else if ( state.folders.isEmpty() && autoLoad ) {
                        autoLoad = false;
                        viewModel.refreshFolders()
                    }

                    // Also runs straight after a rebuild, so a fresh adapter gets the same list a
                    // second time.
                    if ( adapter != null ) {
                        adapter?.updateData( state.folders )
                    }
                }
            }
        }

        binding!!.tvClose.setOnClickListener {
            dismiss()
        }
    }

}
