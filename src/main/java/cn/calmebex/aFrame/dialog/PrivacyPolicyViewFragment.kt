/*
 * Bottom-anchored dialog that shows a bundled HTML document in WebView e, picked by the integer
 * contentType read from the arguments. onCreate reads the type. onViewCreated maps it to the
 * loading text, title and asset URL, then starts the load. PolicyWebViewClient receives the page
 * events, and the two buttons get PolicyClickListener codes 0 and 1.
 */
package cn.calmebex.aFrame.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import callbacks.PolicyClickListener
import callbacks.PolicyWebViewClient
import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.databinding.FragmentPrivacyPolicyViewBinding

class PrivacyPolicyViewFragment : DialogFragment() {

    private val webClient = PolicyWebViewClient(this@PrivacyPolicyViewFragment)
    private var binding: FragmentPrivacyPolicyViewBinding? = null

    /**
     * Defaults to 0, the privacy policy, when no arguments were given. getInt also yields 0 for a
     * missing key.
     */
    var contentType:Int = 0
    var loadingText:String = ""
    var title:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != arguments) {
            contentType = requireArguments().getInt("show_content_type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPrivacyPolicyViewBinding.inflate(inflater, container, false)

        // A transparent window background leaves only the layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // Width and gravity are applied in onResume, when the window is showing, and setAttributes
        // pushes the changed values to it.
        dialog?.window?.attributes?.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog?.window?.setAttributes(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding!!) {
            e.setBackgroundColor(Color.TRANSPARENT)
            b.setOnClickListener(PolicyClickListener(this@PrivacyPolicyViewFragment, 0))
            c.setOnClickListener(PolicyClickListener(this@PrivacyPolicyViewFragment, 1))
            e.webViewClient = webClient
            // Types 1 and 2 both load the user agreement. Any other value loads an empty URL and
            // leaves loadingText and title as they were, which is empty by default.
            val webUrl = when (contentType) {
                0 -> {
                    loadingText = "从网络加载《隐私政策》中... "
                    title = getString(R.string.privacy_policy)
                    "file:///android_asset/html/PrivacyPolicy_zh-CN.html"
                }
                1 -> {
                    loadingText = "从网络加载《服务协议》中... "
                    title = "服务协议"
                    "file:///android_asset/html/UserAgreement_zh-CN.html"
                }
                2 -> {
                    loadingText = "从网络加载《服务协议》中... "
                    title = "服务协议"
                    "file:///android_asset/html/UserAgreement_zh-CN.html"
                }
                else -> ""
            }
            d.text = loadingText
            // JavaScript is switched on before loadUrl so that scripts run on the first load.
            e.settings.javaScriptEnabled = true
            e.loadUrl(webUrl)
        }
    }
}
