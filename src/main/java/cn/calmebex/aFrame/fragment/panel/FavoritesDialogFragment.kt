/*
 * A bottom sheet that lets the user pick a favorites folder from a live list, or type a name for a
 * new one, and reports the result through listener. mode, set before the sheet is shown, picks the
 * title and whether the new-folder controls start visible. switchInputMode swaps between the list
 * and the name field. Saving first looks the name up and reuses a folder that already exists;
 * otherwise it builds and stores a new one. The companion show wraps a lambda as the listener, so
 * the caller gets a single folder either way.
 */
package cn.calmebex.aFrame.fragment.panel

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import callback.FavoritesCallback
import cn.calmebex.aFrame.MainViewModel
import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.adapter.FavoritesItemAdapter
import cn.calmebex.aFrame.databinding.FragmentFavoritesDialogBinding
import cn.calmebex.aFrame.db.table.FavoritesFolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import helper.FavoritesItemListener
import kotlinx.coroutines.launch

class FavoritesDialogFragment : BottomSheetDialogFragment() {
    /**
     * Read in onViewCreated and switchInputMode, so it must be set before the sheet is shown;
     * values other than 0 or 1 leave the inflated layout and title as they are.
     */
    var mode = 0

     private var binding: FragmentFavoritesDialogBinding? = null
     private val viewModel by activityViewModels<MainViewModel>()

     /**
      * Gets the chosen or created folder; while it is null, picks and saves still dismiss the
      * sheet but report nothing.
      */
     var listener: FavoritesCallback? = null

     override fun onCreateView(
         inflater: LayoutInflater,
         container: ViewGroup?,
         savedInstanceState: Bundle?
     ): View {
         binding = FragmentFavoritesDialogBinding.inflate(inflater, container, false)
         return binding!!.root
     }

     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
         // Mode 0 hides all new-folder controls, so only the list is reachable; mode 1 shows the
         // create entry but keeps the name field hidden until it is tapped.
         when (mode) {
             0 -> {
                 binding!!.tvNewFolder.visibility = View.GONE
                 binding!!.ivNewFolder.visibility = View.GONE
                 binding!!.etFolderName.visibility = View.GONE
                 binding!!.ivClear.visibility = View.GONE
                 binding!!.tvTitle.text = getString(R.string.create_new_folder)
             }

             1 -> {
                 binding!!.tvNewFolder.visibility = View.VISIBLE
                 binding!!.ivNewFolder.visibility = View.VISIBLE
                 binding!!.etFolderName.visibility = View.GONE
                 binding!!.ivClear.visibility = View.GONE
                 binding!!.tvTitle.text = getString(R.string.select_missing_folder)
             }
         }

         binding!!.tvNewFolder.setOnClickListener {
             switchInputMode(true)
         }

         binding!!.ivNewFolder.setOnClickListener {
             switchInputMode(false)
         }

         // Only the IME search action saves; returning true consumes it, and any other action
         // falls back to default handling.
         binding!!.etFolderName.setOnEditorActionListener { v, actionId, event ->
             if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                 saveFolder()
                 true
             } else {
                 false
             }
         }

         binding!!.ivClear.setOnClickListener {
             binding!!.etFolderName.setText("")
         }

         // The layout's own end icon is turned off because ivClear does the clearing.
         binding!!.tilFolderName.endIconMode = TextInputLayout.END_ICON_NONE


         binding!!.rvFolders.layoutManager = LinearLayoutManager(context)
         // The list follows the stored folders; a tap on a row's title or arrow picks that folder.
         viewLifecycleOwner.lifecycleScope.launch {
             viewModel.favoritesFlow.collect { folders ->
                 binding!!.rvFolders.adapter = FavoritesItemAdapter(folders, object : FavoritesItemListener {
                     override fun onTitleClick(folder: FavoritesFolder) = pickFolder(folder)

                     override fun onIconClick(folder: FavoritesFolder) = pickFolder(folder)
                 })
             }
         }

         // Shows the clear icon only while the field has text; switchInputMode(true) shows it even
         // before anything is typed.
         binding!!.etFolderName.addTextChangedListener { text ->
             if (text.isNullOrEmpty()) {
                 binding!!.ivClear.visibility = View.GONE
             } else {
                 binding!!.ivClear.visibility = View.VISIBLE
             }
         }


         // 强制RecyclerView从滚动后的状态恢复
         binding!!.rvFolders.scrollToPosition(0)
     }


     /**
      * 保存本地收藏夹
      */
     private fun saveFolder() {
         // The emptiness check runs before trim, so input of spaces only passes and continues with
         // an empty name.
         if (!binding!!.etFolderName.text.isNullOrEmpty()) {
             val name = binding!!.etFolderName.text.toString().trim()
             // Any name containing "::" is refused with a toast and nothing is stored: "a::b" is
             // refused, "a:b" is accepted.
             if( name.contains("::") ) {
                 Toast.makeText(
                     requireContext(),
                     "收藏夹名字中不应该包含两个联系的冒号(::), 请去除输入中的连续双冒号(::)",
                     Toast.LENGTH_LONG
                 ).show()
                 return
             }
             lifecycleScope.launch {
                // A name that already exists selects that folder instead of creating a duplicate.
                var folder = viewModel.findFolder(name)
                if (folder != null) {
                    listener?.onFolderSelected(folder)
                    // dismissAllowingStateLoss avoids the exception plain dismiss throws if the
                    // state was saved while the lookup was running.
                    dismissAllowingStateLoss()
                } else {
                    // 创建新收藏夹
                    val newFolder = viewModel.buildFolder(name)
                    // The folder is stored before the listener hears of it, so the listener can
                    // rely on it already existing.
                    viewModel.addNewFolder(newFolder)

                    // The listener receives the folder just stored, so a video can go into it.
                    listener?.onFolderCreated(arrayListOf(newFolder))
                    dismissAllowingStateLoss()
                }
            }
         }

     }

    /**
     * Shared by both row taps; unlike saveFolder it uses plain dismiss because it runs
     * synchronously on a click.
     */
    private fun pickFolder(folder: FavoritesFolder) {
        listener?.onFolderSelected(folder)
        dismiss()
    }

    @SuppressLint("SetTextI18n")
    private fun switchInputMode(isInput: Boolean) {
        binding!!.ivNewFolder.visibility = if (isInput) View.GONE else View.VISIBLE
        binding!!.ivClear.visibility = if (isInput) View.VISIBLE else View.GONE
        binding!!.tvNewFolder.visibility = if (isInput) View.GONE else View.VISIBLE
        binding!!.tilFolderName.visibility = if (isInput) View.VISIBLE else View.GONE
        binding!!.etFolderName.visibility = if (isInput) View.VISIBLE else View.GONE
        binding!!.rvFolders.visibility = if (isInput) View.GONE else View.VISIBLE

        if (isInput) {
            binding!!.tvTitle.text = "请输入新收藏夹名称"
        } else {
            when (mode) {
                0 -> binding!!.tvTitle.text = getString(R.string.create_new_folder)

                1 -> binding!!.tvTitle.text = getString(R.string.select_missing_folder)
            }
        }

        // 获取 InputMethodManager 并控制键盘
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (isInput) {
            // Focus goes first because the soft keyboard attaches to the focused view.
            binding!!.etFolderName.requestFocus()
            imm.showSoftInput(binding!!.etFolderName, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(binding!!.etFolderName.windowToken, 0)
        }
    }

    companion object {
        /**
         * Used as the fragment tag when the sheet is shown.
         */
        private const val TAG = "FavoritesDialogFragment"

        /**
         * Shows the sheet in [mode] (0: open a folder, 1: pick or create the folder a video goes
         * into). [onFolder] gets the folder picked, or the one just created.
         */
        fun show(fragmentManager: FragmentManager, mode: Int, onFolder: (FavoritesFolder) -> Unit) {
            val fragment = FavoritesDialogFragment()
            fragment.mode = mode
            fragment.listener = object : FavoritesCallback {
                override fun onFolderSelected(folder: FavoritesFolder) = onFolder(folder)

                // Each created folder goes to onFolder in turn; saveFolder passes a list of one,
                // so onFolder runs once.
                override fun onFolderCreated(folders: ArrayList<FavoritesFolder>) = folders.forEach(onFolder)
            }
            fragment.show(fragmentManager, TAG)
        }
    }
}
