/*
 * Stores a "don't show again" choice in the private preferences file sp_aframe_options. It also
 * shows a Material alert dialog with an HTML message, coloured buttons and that checkbox.
 * shouldShowTips reads the stored flag, and showTipsDialog writes it on every checkbox toggle, so
 * a caller can check shouldShowTips before showing the dialog again.
 */
package app.ads.dialog

import android.content.Context
import android.graphics.Color
import android.widget.Button
import android.widget.TextView
import android.text.Html
import cn.calmebex.aFrame.R
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Abstract with no members, so it serves only as a holder for the companion functions.
 */
abstract class DontShowAgainDialog {

	companion object {
		/**
		 * 保存对话框“不再显示”的选项设置
		 * @param context 上下文信息
		 * @param dontShowAgain 是否勾选了“不再显示”
		 */
		private fun saveShowTipsPreference(
			context: Context,
			dontShowAgain: Boolean
		) {
			val appSharedPrefs = context
				.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE)

			val editor = appSharedPrefs.edit()
			// The stored value is true when the box is ticked; apply writes it asynchronously.
			editor.putBoolean("is_show_video_ad_tips_dialog", dontShowAgain)
			editor.apply()
		}

		/**
		 * 从偏好设置中读取显示提示的选项
		 * @param context 上下文信息
		 */
		fun shouldShowTips(context: Context): Boolean {
			val appSharedPrefs = context
				.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE)

			// Defaults to false when nothing is stored, so tips show until the box has been
			// ticked.
			return !appSharedPrefs.getBoolean("is_show_video_ad_tips_dialog", false)
		}

		/**
		 * “不再显示”提示、确认、取消对话框的实现
		 * @param context 上下文信息
		 * @param title 标题
		 * @param message 消息内容
		 * @param onPositive 确认按钮的处理函数
		 * @param onNegative 取消按钮的处理函数
		 */
		fun showTipsDialog(
			context: Context,
			title: String = context.getString(R.string.alert_no_video_ad_title),
			message: String,
			positiveText: String = context.getString(R.string.tips_ok),
			negativeText: String = context.getString(R.string.tips_cancel),
			positiveColor: Int = Color.RED,
			negativeColor: Int = Color.BLACK,
			onPositive: () -> Unit = {},
			onNegative: () -> Unit = {}
		) {
			val dialog = MaterialAlertDialogBuilder(context)
				.setTitle(title)
				.setView(R.layout.dialog_dont_show_again)
				// Without these two the dialog hides both buttons. Their clicks are set below.
				.setPositiveButton(positiveText, null)
				.setNegativeButton(negativeText, null)
				.setCancelable(false)
				.create()

			// Views are looked up after show, once they exist; each lookup is null-checked.
			dialog.setOnShowListener {
				val checkBox = dialog.findViewById<MaterialCheckBox>(R.id.cb_dont_show_again)
				val messageTV = dialog.findViewById<TextView>(R.id.tv_message)
				val positiveButton = dialog.findViewById<Button>(android.R.id.button1)
				val negativeButton = dialog.findViewById<Button>(android.R.id.button2)

				messageTV?.text = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
				positiveButton?.setTextColor(positiveColor)
				negativeButton?.setTextColor(negativeColor)

				positiveButton?.text = positiveText
				negativeButton?.text = negativeText

				// 复选框状态监听
				checkBox?.setOnCheckedChangeListener { _, isChecked ->
					// 保存选项到 SharedPreferences
					saveShowTipsPreference(context, isChecked)
				}

				// Replacing the listener runs the callback before dismissing; the negative button
				// does the same.
				positiveButton?.setOnClickListener {
					onPositive()
					dialog.dismiss()
				}

				negativeButton?.setOnClickListener {
					onNegative()
					dialog.dismiss()
				}
			}

			dialog.show()
		}
	}
}
