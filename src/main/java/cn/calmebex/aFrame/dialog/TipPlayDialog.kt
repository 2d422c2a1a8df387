/*
 * Playback tip dialog with a full-width, content-height window, a transparent background and a
 * half-dimmed backdrop, showing HTML tip text from resources. The start button and the checkbox
 * get listeners built from this fragment. A coroutine in the fragment's lifecycleScope runs
 * ViewStateCollector against the root view.
 */
package cn.calmebex.aFrame.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.b
import callbacks.ViewStateCollector
import cn.calmebex.aFrame.MainViewModel
import cn.calmebex.aFrame.R
import com.google.android.material.chip.a
import kotlinx.coroutines.launch

class TipPlayDialog : DialogFragment() {
    /**
     * Activity-scoped, so it is the same instance that other fragments of the host activity
     * obtain.
     */
    private val viewModel: MainViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != arguments) {
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base dialog is adjusted in place, and a null window skips all styling.
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Installs the decor now; installing it later resets a floating window to wrap content.
            dialog.window!!.decorView
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A value of 0.5 dims the content behind the dialog to half.
            dialog.window!!.setDimAmount(0.5f)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.play_tips_dialog_layout, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lateinit var tvTipsContent: TextView
        tvTipsContent = view.findViewById<AppCompatTextView>(R.id.tvTipsContent)
        // Legacy HTML mode turns markup in the play_tips string into styled text.
        tvTipsContent.text = Html
            .fromHtml(resources.getString(R.string.play_tips), Html.FROM_HTML_MODE_LEGACY)
        view.findViewById<AppCompatButton>(R.id.btnStart).setOnClickListener(b(this, 3))
        // The coroutine is bound to the fragment's lifecycle, not the view's, so it is cancelled
        // when the fragment is destroyed rather than when the view is.
        lifecycleScope.launch(block = ViewStateCollector(this@TipPlayDialog, view))

        view.findViewById<AppCompatCheckBox>(R.id.cbSwitch).setOnCheckedChangeListener(a(this, 1))

    }
}
