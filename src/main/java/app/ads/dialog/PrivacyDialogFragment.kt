/*
 * Shows a privacy prompt whose body text holds three clickable titles, each opening a
 * WebPageDialogFragment of a different content type as a child dialog. The two buttons report the
 * user's choice to a PrivacyListener and then dismiss. showIfAbsent guards against stacking a
 * second prompt under the same tag, wires the listener and marks the dialog non-cancelable before
 * showing it. The view binding is owned between onCreateView and onDestroyView.
 */
package app.ads.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.PrivacyPolicyTipsBinding
import cn.calmebex.aFrame.dialog.BaseDialogFragment

/**
 * 隐私政策提示对话框
 */
class PrivacyDialogFragment : BaseDialogFragment() {

    interface PrivacyListener {
        fun onAgree()
        fun onDisagree()
    }

    /**
     * Held only in this field and never put into the arguments; while it is null the buttons only
     * dismiss.
     */
    private var listener: PrivacyListener? = null
    private var _binding: PrivacyPolicyTipsBinding? = null
    /**
     * Throws if read outside the window from onCreateView to onDestroyView, where _binding is
     * null.
     */
    private val binding get() = _binding!!

    fun setListener(listener: PrivacyListener) {
        this.listener = listener
    }

    companion object {
        const val TAG_PRIVACY_DLG = "show_privacy_dlg"
        fun newInstance(): PrivacyDialogFragment = PrivacyDialogFragment().apply {
            arguments = Bundle()
        }

        fun showIfAbsent(manager: FragmentManager, listener: PrivacyListener) {
            if (manager.findFragmentByTag(TAG_PRIVACY_DLG) == null) {
                newInstance().apply {
                    setListener(listener)
                    // Non-cancelable, so back presses and outside taps cannot close the prompt;
                    // only the two buttons do.
                    isCancelable = false
                }.show(manager, TAG_PRIVACY_DLG)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { /* no-op */ }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PrivacyPolicyTipsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 可点击链接
        val content = SpannableString(
            "请阅读《隐私政策》和《服务协议》了解详细信息。如同意，" +
                    "点“同意并继续”开始使《一帧播放器》；" +
                    "点“不同意”退出应用。"
        )
        // indexOf finds the first occurrence of the title's first character; with the fixed text
        // above, start plus 4 spans exactly the four-character title inside the brackets, leaving
        // the brackets themselves unlinked.
        var start = content.indexOf("服")
        var end = start + 4
        content.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // All three links share one tag in the child fragment manager, so while any page
                // dialog is showing, taps on the other links are ignored.
                if (childFragmentManager.findFragmentByTag(WebPageDialogFragment.TAG_POLICY_VIEW_DLG) == null) {
                    WebPageDialogFragment.newInstance(WebPageDialogFragment.SHOW_AGREEMENT).show(
                        childFragmentManager,
                        WebPageDialogFragment.TAG_POLICY_VIEW_DLG
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ds.linkColor
                ds.isUnderlineText = true
            }
        }, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(ForegroundColorSpan(Color.RED), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

        start = content.indexOf("隐")
        end = start + 4
        content.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (childFragmentManager.findFragmentByTag(WebPageDialogFragment.TAG_POLICY_VIEW_DLG) == null) {
                    WebPageDialogFragment.newInstance(WebPageDialogFragment.SHOW_PRIVACY).show(
                        childFragmentManager,
                        WebPageDialogFragment.TAG_POLICY_VIEW_DLG
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ds.linkColor
                ds.isUnderlineText = true
            }
        }, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(ForegroundColorSpan(Color.RED), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

        start = content.indexOf("一")
        // This title is five characters long, so the range is start plus 5.
        end = start + 5
        content.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (childFragmentManager.findFragmentByTag(WebPageDialogFragment.TAG_POLICY_VIEW_DLG) == null) {
                    WebPageDialogFragment.newInstance(WebPageDialogFragment.SHOW_INTRO).show(
                        childFragmentManager,
                        WebPageDialogFragment.TAG_POLICY_VIEW_DLG
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ds.linkColor
                ds.isUnderlineText = true
            }
        }, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(ForegroundColorSpan(Color.RED), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        binding.tvPpTipsContent.movementMethod = LinkMovementMethod.getInstance()
        binding.tvPpTipsContent.text = content

        binding.tvPpTipsCancel.setOnClickListener {
            // The listener is called before dismiss, so it runs while the dialog is still
            // attached.
            listener?.onDisagree()
            dismiss()
        }
        binding.btnPpTipsOk.setOnClickListener {
            listener?.onAgree()
            dismiss()
        }
    }

    override fun onPause() { super.onPause() }
    override fun onSaveInstanceState(outState: Bundle) { super.onSaveInstanceState(outState) }
    override fun onStop() { super.onStop() }
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops references to the destroyed views, since the fragment
        // instance can outlive its view.
        _binding = null
    }
}
