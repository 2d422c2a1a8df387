/*
 * Shows one image full screen in a title-less, transparent dialog whose only content is a
 * ZoomImageView. onCreateDialog reads the image source from the arguments, which the companion
 * factories fill with a drawable resource id or a Uri; a file path key is also read if present.
 * Each failed lookup or decode ends in showFallbackImage, and tapping the image dismisses the
 * dialog.
 */
package app.ads.dialog

import android.app.Dialog
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.widget.ZoomImageView

class ImagePreviewDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val imageView = ZoomImageView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // 加载图片
        when {
            // 通过资源ID加载
            arguments?.containsKey(ARG_IMAGE_RES_ID) == true -> {
                // Keys are tested in the order resource id, path, Uri, so only the first one
                // present is used; a stored id of 0 counts as no image.
                val resId = arguments?.getInt(ARG_IMAGE_RES_ID) ?: 0
                if (resId != 0) imageView.setImageResource(resId)
                else showFallbackImage(imageView)
            }

            // 通过文件路径加载
            arguments?.containsKey(ARG_IMAGE_PATH) == true -> {
                val path = arguments?.getString(ARG_IMAGE_PATH)
                if (!path.isNullOrEmpty()) {
                    try {
                        // A null result, for a missing or undecodable file, goes to the fallback
                        // just as a thrown exception does.
                        val bitmap = BitmapFactory.decodeFile(path)
                        if (bitmap != null) imageView.setImageBitmap(bitmap)
                        else showFallbackImage(imageView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showFallbackImage(imageView)
                    }
                } else showFallbackImage(imageView)
            }

            // 通过Uri加载
            arguments?.containsKey(ARG_IMAGE_URI) == true -> {
                val uri: Uri? = arguments?.getParcelable(ARG_IMAGE_URI)
                // loadImageFromUri returns Unit, so this elvis only fires for a null Uri; load
                // failures are handled inside that method.
                uri?.let { loadImageFromUri(imageView, it) }
                    ?: showFallbackImage(imageView)
            }

            else -> showFallbackImage(imageView)
        }

        imageView.setMaximumScale(10f)
        imageView.setOnClickListener { dismiss() }

        dialog.setContentView(imageView)

        dialog.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * A null stream hits the outer elvis, a null bitmap the inner else, and exceptions such as a
     * missing file or denied permission the catch; each path shows the fallback. use closes the
     * stream.
     */
    fun loadImageFromUri(imageView: ZoomImageView, uri: Uri) {
        try {
            requireContext().contentResolver?.openInputStream(uri)?.use { stream ->
                val bitmap = BitmapFactory.decodeStream(stream)
                if (bitmap != null) imageView.setImageBitmap(bitmap)
                else showFallbackImage(imageView)
            } ?: showFallbackImage(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
            showFallbackImage(imageView)
        }
    }

    fun showFallbackImage(imageView: ZoomImageView) {
        imageView.setImageResource(android.R.drawable.ic_menu_report_image)
    }

    companion object {
        private const val ARG_IMAGE_PATH = "image_path"
        private const val ARG_IMAGE_URI = "image_uri"
        private const val ARG_IMAGE_RES_ID = "image_res_id"

        /** 通过资源ID展示 */
        fun newInstanceForResource(resId: Int): ImagePreviewDialog {
            // Kept in the arguments Bundle so the image source survives the system re-creating the
            // fragment.
            val args = Bundle().apply { putInt(ARG_IMAGE_RES_ID, resId) }
            return ImagePreviewDialog().apply { arguments = args }
        }

        /** 通过Uri展示 */
        fun newInstanceForUri(imageUri: Uri): ImagePreviewDialog {
            val args = Bundle().apply { putParcelable(ARG_IMAGE_URI, imageUri) }
            return ImagePreviewDialog().apply { arguments = args }
        }
    }
}
