/*
 * A bottom sheet lists media folders, with an "all videos" entry first, and reports the tapped
 * folder's name through a callback before closing. Work starts in onViewCreated: folder loading
 * runs each time the fragment reaches RESUMED, and a native ad from the activity-scoped view model
 * is shown only while the cooldown manager is not cooling down. The view binding exists only
 * between onCreateView and onDestroyView, so every view access must fall inside that window. The
 * companion's show() reuses a fragment already registered under its tag.
 */
package app.folders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FoldersBinding
import ads.AdSdkManager
import ads.CoolDownManager
import ads.NativeAdBinder
import cn.calmebex.aFrame.MainViewModel
import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.adapter.GenericListAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import media.FolderItem
import media.FolderRepository

class FoldersDialogFragment : BottomSheetDialogFragment() {

    var binding: FoldersBinding? = null
    private val viewModel: MainViewModel by activityViewModels()
    var onFolderClick: ((String) -> Unit)? = null
    /**
     * Once the user closes the ad this stays false for this instance, so later ad emissions only
     * hide the container and skip releasing ads.
     */
    private var showAd: Boolean = true

    /**
     * Throws if read before onCreateView or after onDestroyView has cleared the binding.
     */
    private val bindings: FoldersBinding
        get() = binding!!

    private lateinit var coolDownManager: CoolDownManager

    private fun onAdCloseClick(view: View) {
        showAd = false
        bindings.fFoldersAdContainer.visibility = View.GONE
        bindings.adClose.visibility = View.GONE
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        observeAds()
        bindings.adClose.setOnClickListener(::onAdCloseClick)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FoldersBinding.inflate(inflater, container, false)
        return bindings.root
    }

    override fun onDestroyView() {
        if (AdSdkManager.isInitialized()) {
            viewModel.releaseAds(requireActivity())
        }
        binding = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so it is ready when observeAds reads it from onViewCreated.
        coolDownManager = CoolDownManager.Companion.getInstance(requireContext())
    }

    override fun onResume() {
        super.onResume()
        bindings.list.scrollToPosition(0)
    }

    private fun loadFolders() {
        lifecycleScope.launch {
            // Reruns loadFolderList on every return to RESUMED, showing the loading text again and
            // building a fresh adapter; the run is cancelled when the fragment pauses.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                loadFolderList()
            }
        }
    }

    private fun observeAds() {
        loadFolders()
        // Folders still load during a cooldown; only the ad collection is skipped.
        if (!coolDownManager.isCoolingDown) {

            lifecycleScope.launch {
                viewModel.playAdFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED).collect { adState ->
                    val nativeAd = adState.ad
                    // Any failing condition hides the container. For example, an ad that is
                    // present but already shown is hidden, and ads are released if the user has
                    // not closed the ad themselves.
                    if (!AdSdkManager.isInitialized() || nativeAd == null || adState.isShown || !showAd) {
                        bindings.fFoldersAdContainer.visibility = View.GONE
                        if (AdSdkManager.isInitialized()) {
                            if (showAd) {
                                viewModel.releaseAds(requireActivity())
                            }
                        }
                    } else {
                        // Container and close button become visible only when the binder reports
                        // success.
                        NativeAdBinder.bindExpressAd(adState, requireActivity(), bindings.fFoldersAdContainer) { success ->
                            setAdVisibility(success)
                        }
                        nativeAd.render()
                        // Keeps the list at its top once the ad takes space above it.
                        bindings.list.scrollToPosition(0)
                    }
                }
            }
        }
    }

    private fun setAdVisibility(success: Boolean) {
        bindings.fFoldersAdContainer.visibility = if (success) View.VISIBLE else View.GONE
        bindings.adClose.visibility = if (success) View.VISIBLE else View.GONE
    }

    private suspend fun loadFolderList() {
        bindings.list.visibility = View.GONE
        bindings.tvLoadingMsg.visibility = View.VISIBLE
        bindings.tvLoadingMsg.text = getString(R.string.start_loading)
        val folders = FolderRepository.getFolders(requireContext())
        // With no folders at all, a short toast is shown and the sheet closes without a list.
        if (!folders.any()) {
            Toast.makeText(
                requireContext(),
                "没有相册",
                Toast.LENGTH_SHORT,
            ).show()
            dismiss()
        } else {
            bindings.tvLoadingMsg.text = getString(R.string.loading)
            // take(1) reads only the currently selected path, so later selection changes do not
            // rebind the list while it is open.
            viewModel.selectedAlbumFlow.take(1).collect { currentPath ->
                bindFolderList(currentPath, folders)
            }
        }
    }

    private fun bindFolderList(
        path: String,
        folders: List<FolderItem>
    ) {
        val allVideosName = getString(R.string.tips_item_all_videos)
        val list: MutableList<FolderItem> = mutableListOf()
        val allVideosItem = FolderItem(0, allVideosName, -1)
        // The synthetic entry always sits at position 0, ahead of the real folders.
        list.add(allVideosItem)
        // A folder named like the "all videos" entry would clash with it, so it is left out
        val checkTitle = folders.any {
            it.name == allVideosName
        }
        if (checkTitle) {
            Toast.makeText(
                requireContext(),
                "视频文件夹名称发现:" + allVideosName + ", 此视频文件夹不能显示，请改个不同名字。",
                Toast.LENGTH_SHORT
            ).show()
            folders.forEach {
                if (it.name != allVideosName) {
                    list.add(it)
                }
            }
        } else {
            list.addAll(folders)
        }
        // An empty path means no specific folder is selected, so the check mark goes on the "all
        // videos" entry.
        val currentFolderName = if (path.isNotEmpty()) path else allVideosName
        bindings.list.run {
            layoutManager = LinearLayoutManager(context)
            adapter = GenericListAdapter(
                items = ArrayList(list), layoutId = R.layout.folder_item
            ) { view, item, _ ->
                bindItem(currentFolderName, view, item)
            }
            scrollToPosition(0)
        }
        bindings.tvLoadingMsg.visibility = View.GONE
        bindings.list.visibility = View.VISIBLE
    }

    private fun bindItem(path: String, view: View, item: FolderItem) {
        view.findViewById<AppCompatTextView>(R.id.tv_folder_title).text = item.name
        val checkView = view.findViewById<View>(R.id.iv_folder_check)
        // The match compares the selected path with the item's name. With path "" mapped to the
        // "all videos" label, only that entry is checked.
        checkView.visibility = if (path == item.name) View.VISIBLE else View.GONE
        view.setOnClickListener { itemView ->
            onItemClick(
                item,
                itemView
            )
        }
    }

    private fun onItemClick(item: FolderItem, v: View) {
        // The name is passed on as is, so the "all videos" entry reports its localized label.
        onFolderClick?.invoke(item.name)
        dismiss()
    }

    companion object {
        fun show(
            fragmentManager: FragmentManager, click: (String) -> Unit
        ) {
            // IllegalStateException, such as a show after the manager's state is saved, is only
            // printed, and no dialog appears.
            try {
                val extTag = "FoldersDialogFragment"
                val fragment = fragmentManager
                    .findFragmentByTag(extTag) as? FoldersDialogFragment
                    ?: FoldersDialogFragment()
                // The callback is replaced even on a reused fragment, so the latest caller
                // receives the click.
                fragment.onFolderClick = click
                // Prevents adding the same fragment twice when it is already showing.
                if (!fragment.isAdded) {
                    fragment.show(fragmentManager, extTag)
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
}
