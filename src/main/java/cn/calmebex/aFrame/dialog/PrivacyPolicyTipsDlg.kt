/*
 * Consent dialog that shows a notice with the two policy titles as red tappable links, plus two
 * buttons handed to ButtonClickListener. The view binding exists only from onCreateView until
 * onDestroyView, so the non-null assertions hold only between them. The links and buttons are
 * wired once the view has been created.
 */
package cn.calmebex.aFrame.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callbacks.ButtonClickListener
import callbacks.PolicyLinkSpan
import cn.calmebex.aFrame.databinding.FragmentPrivacyPolicyTipsDlgBinding
import helpers.TipsHelper

class PrivacyPolicyTipsDlg : BaseDialogFragment() {

    private var tipsHelper : TipsHelper? = null
    private var binding: FragmentPrivacyPolicyTipsDlgBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != arguments) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPrivacyPolicyTipsDlgBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without LinkMovementMethod the clickable spans would not receive taps.
        binding!!.d.movementMethod = LinkMovementMethod.getInstance()
        binding!!.d.text = SpannableString(
            "请阅读《隐私政策》和《服务协议》了解详细信息。如同意，" +
                    "点“同意并继续”开始使《一帧播放器》；" +
                    "点“不同意”退出应用。"
        ).apply {
            // Make the four-character titles 服务协议 and 隐私政策 red clickable links
            val serviceStart = indexOf("服")
            // indexOf returns the first match. 服 first appears at index 11, so the span covers 11
            // to 15, which is exactly 服务协议 without the brackets.
            val serviceEnd = serviceStart + 4
            // The service link gets code 0 and the privacy link below gets code 1. The colour is a
            // separate span on the same range.
            setSpan(PolicyLinkSpan(this@PrivacyPolicyTipsDlg, 0), serviceStart, serviceEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.RED), serviceStart, serviceEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 隐 sits at index 4, which gives the range 4 to 8 for 隐私政策.
            val privacyStart = indexOf("隐")
            val privacyEnd = privacyStart + 4
            setSpan(PolicyLinkSpan(this@PrivacyPolicyTipsDlg, 1), privacyStart, privacyEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.RED), privacyStart, privacyEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Button c gets code 0 and button b gets code 1.
        binding!!.c.setOnClickListener(ButtonClickListener(this, 0))
        binding!!.b.setOnClickListener(ButtonClickListener(this, 1))
    }
}
