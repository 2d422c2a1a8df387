/*
 * Shows a tip dialog whose text is one string resource, passed as a resource id in the arguments
 * and rendered as HTML into the layout's tv_top_tips view.
 */
package app.ads.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.ui.TopDialogFragment
import cn.calmebex.aFrame.R

class PermissionTipFragment : TopDialogFragment() {
    private var contentResId: Int? = null

    override fun getLayoutId(): Int = R.layout.fragment_permission_req_tip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt yields 0 for a missing key, so once arguments exist this field is never null;
            // it stays null only when no arguments were set, and initViews then leaves the text
            // view as inflated.
            contentResId = it.getInt(ARG_CONTENT_RES_ID)
        }
    }

    override fun initViews(view: View) {
        contentResId?.also {
            view.findViewById<AppCompatTextView>(R.id.tv_top_tips).text =
                Html.fromHtml(getString(it), Html.FROM_HTML_MODE_LEGACY)
        }
    }

    companion object {
        private const val ARG_CONTENT_RES_ID = "show_content_res_id"

        fun newInstance(contentResId: Int): PermissionTipFragment {
            return PermissionTipFragment().apply {
                val args = Bundle()
                args.putInt(ARG_CONTENT_RES_ID, contentResId)
                arguments = args
            }
        }
    }
}
