/*
 * Permission tip dialog that fills tvContent with a string resource whose id arrives in the
 * arguments, parsed as legacy-mode HTML so that markup in the string is styled.
 */
package cn.calmebex.aFrame.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.base.BaseTopDialog

class PermissionReqTip : BaseTopDialog() {
    private var contentResId: Int? = null

    override fun setupViews(contentView: View) {
        // Stays null when there are no arguments, which leaves the layout's own text in place.
        contentResId?.let {
            contentView.findViewById<AppCompatTextView>(R.id.tvContent)
                .text = Html.fromHtml(getString(it),Html.FROM_HTML_MODE_LEGACY)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != arguments) {
            contentResId = requireArguments().getInt("show_content_res_id")
        }
    }
}
