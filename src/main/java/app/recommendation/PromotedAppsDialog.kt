/*
 * A bottom-sheet dialog that lists the bundled promoted apps and opens a store page when one is
 * tapped. onCreate fills apps from PromotedAppRepository. onCreateView inflates the view binding.
 * onViewCreated wires the close button, the RecyclerView adapter and the count-dependent
 * description, then registers a show listener. That listener expands the sheet fully and disables
 * its collapsed state. The overridden dismiss runs dismissCallback after closing.
 */
package app.recommendation

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.PromotedAppsBinding
import cn.calmebex.aFrame.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PromotedAppsDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * Takes no arguments; the list is loaded later in onCreate.
         */
        fun create(): PromotedAppsDialog {
            return PromotedAppsDialog()
        }

        /**
         * Clicking an app opens its store page, or its web page when no store app is installed.
         */
        private fun PromotedAppsDialog.openAppStore(app: PromotedApp) {
            AppStorePage.open(requireContext(), app)
        }

        /**
         * This calls the overridden dismiss, so dismissCallback also runs after a close-button
         * tap.
         */
        private fun PromotedAppsDialog.onCloseClick(view: View) {
            dismiss()
        }

        /**
         * The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog; any other
         * dialog type throws ClassCastException. If the sheet view is not found, nothing changes.
         * Skipping the collapsed state means dragging down hides the sheet instead of stopping at
         * peek height.
         */
        private fun expandBottomSheet(dialog: DialogInterface) {
            val bottomSheetDialog = dialog as BottomSheetDialog
            val sheet = bottomSheetDialog.findViewById<View>(cn.calmebex.aFrame.R.id.design_bottom_sheet)
            sheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                behavior.setSkipCollapsed(true)
            }
        }
    }

    /**
     * Invoked by the dismiss override once the fragment's own dismiss has run.
     */
    var dismissCallback: (() -> Unit)? = null

    /**
     * Filled once per instance in onCreate; the adapter keeps a reference to this same list.
     */
    val apps = mutableListOf<PromotedApp>()


    private var _binding: PromotedAppsBinding? = null

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * The repository needs a context, so the list is built here rather than at construction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The fragment is attached by now, so requireContext does not throw here.
        super.onCreate(savedInstanceState)
        // 速记相机, 批量水印Pro
        apps.addAll(PromotedAppRepository(requireContext()).bundledApps())
    }

    /**
     * Closing happens first, so the callback sees the dialog already dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        dismissCallback?.invoke()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 使用View Binding加载布局
        _binding = PromotedAppsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be freed while the fragment
        // itself may live on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 设置视图
        setupViews(view, apps)
        // 显式设置对话框展开
        attachShowListener()
    }

    /**
     * 为对话框设置显示监听器，对话框显示时将底部表单展开。
     */
    private fun attachShowListener() {
        // The listener is set in onViewCreated, before the dialog is shown. It replaces any show
        // listener set earlier.
        dialog?.setOnShowListener { dialogInterface ->
            expandBottomSheet(dialogInterface)
        }
    }

    private fun setupViews(view: View, apps: List<PromotedApp>) {
        // 设置关闭按钮
        val closeButton = view.findViewById<ImageView>(R.id.btnClose)
        closeButton.setOnClickListener {
            onCloseClick(it)
        }

        // 设置应用列表
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewApps)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Each row tap passes that row's PromotedApp to openAppStore.
        recyclerView.adapter = PromotedAppAdapter(apps) { app ->
            // 处理应用点击事件
            openAppStore(app)
        }
        // With exactly one app the text refers to "another app of ours"; with zero or two or more
        // it says "our other apps". The bundled list has two entries, so it takes the second form.
        val otherAppText =
            if (apps.size == 1) "如果您喜欢这个应用，可能也会对我们的另一个应用感兴趣"
            else "如果您喜欢这个应用，可能也会对我们的其他应用感兴趣"
        view.findViewById<TextView>(R.id.tvDescription).text = otherAppText


    }

}
