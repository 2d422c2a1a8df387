/*
 * Bottom-anchored dialog that loads one of three documents into a WebView, choosing the remote URL
 * when a Wi-Fi or cellular network was seen at creation and a bundled asset page otherwise.
 * onCreate reads the content type and checks connectivity; onViewCreated picks the title, loading
 * text and URL and starts the load; the WebViewClient then swaps the header between the loading
 * text and the title as pages start and finish. The title fields must be set before loadUrl,
 * because the client reads them from its callbacks.
 */
package app.ads.dialog

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import app.binding.PrivacyPolicyViewBinding
import cn.calmebex.aFrame.R

class WebPageDialogFragment : DialogFragment() {

    /**
     * Created with the fragment, but it only reads binding from page callbacks, which follow
     * loadUrl in onViewCreated, after binding is initialised.
     */
    private val webClient = object : WebViewClient(){
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            binding.title.text = title
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding.title.text = loadingText
        }
    }
    private var title: String = ""
    private var loadingText: String = ""

    companion object {
        const val TAG_POLICY_VIEW_DLG: String = "show_privacy_policy_view_dlg"
        /**
         * Stored under "show_content_type". The value 2 is handled like SHOW_AGREEMENT. Any other
         * unlisted value leaves the url empty.
         */
        const val SHOW_PRIVACY = 0
        const val SHOW_AGREEMENT = 1
        const val SHOW_INTRO = 5

        fun newInstance(contentFlag: Int): WebPageDialogFragment {
            return WebPageDialogFragment().apply {
                val args = Bundle()
                args.putInt("show_content_type", contentFlag)
                arguments = args
            }
        }
    }

    /**
     * Stays SHOW_PRIVACY when there are no arguments; getInt also yields 0, the same value, when
     * the key is missing.
     */
    private var contentType = SHOW_PRIVACY
    private lateinit var binding: PrivacyPolicyViewBinding
    private lateinit var connectivityManager: ConnectivityManager
    private var hasNetwork: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            contentType = it.getInt("show_content_type")
        }
        connectivityManager =
            requireContext().getSystemService(ConnectivityManager::class.java) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val caps = connectivityManager.getNetworkCapabilities(network)
        // True only if the active network's capabilities report Wi-Fi or cellular transport; no
        // active network, null capabilities or any other transport leave hasNetwork false, and the
        // local asset is loaded.
        if (caps?.let {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            } == true) {
            hasNetwork = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PrivacyPolicyViewBinding.inflate(inflater, container, false)
        // Removes the default dialog window background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Applied in onResume, when the dialog window exists and is shown, to pin it to the bottom
        // edge at full width and content height.
        val lp = dialog?.window?.attributes
        lp?.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = this
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.webviewPolicy.setBackgroundColor(Color.TRANSPARENT)
        binding.toolbarBack.setOnClickListener {
            dismiss()
        }
        binding.toolbarClose.setOnClickListener {
            dismiss()
        }
        binding.webviewPolicy.webViewClient = webClient
        var url = ""
        // Example: contentType 5 with hasNetwork false sets the intro loading text and title and
        // loads the bundled introduction.html asset.
        when (contentType) {
            SHOW_PRIVACY -> {
                loadingText = "从网络加载《隐私政策》中... "
                title = getString(R.string.word_policy)
                url = if (hasNetwork) {
                    getString(R.string.privacy_policy_url)
                } else {
                    "file:///android_asset/html/PrivacyPolicy_zh-CN.html"
                }
            }

            SHOW_AGREEMENT, 2 -> {
                loadingText = "从网络加载《服务协议》中... "
                title = "服务协议"
                if (hasNetwork) {
                    url = getString(R.string.user_agreement_url)
                } else {
                    url = "file:///android_asset/html/UserAgreement_zh-CN.html"
                }
            }

            SHOW_INTRO -> {
                loadingText = "从网络加载《软件介绍》中... "
                title = "软件介绍"
                if (hasNetwork) {
                    url = getString(R.string.introduction_url)
                } else {
                    url = "file:///android_asset/html/introduction.html"
                }
            }
        }
        // Shown right away so the header is not blank before onPageStarted fires.
        binding.title.text = loadingText
        binding.webviewPolicy.apply {
            // JavaScript is enabled for every page loaded here, remote or local.
            settings.javaScriptEnabled = true
            loadUrl(url)
        }
    }
}
