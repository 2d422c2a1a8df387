/*
 * Shows a bottom sheet describing one image given by a URI. The URI travels through the fragment
 * arguments and is read back in onCreate. Once the view exists, it drives both a metadata lookup
 * and a Coil preview load. Metadata rows are filled from a coroutine after ImageInfoReader
 * returns, with fallback text for missing values. Clicking the preview opens a zoom dialog as a
 * child fragment, the share button shares the URI and closes the sheet, and the back button closes
 * it. The view binding is valid only between onCreateView and onDestroyView, and every view access
 * goes through requireBinding.
 */
package app.folders

import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ads.dialog.ImagePreviewDialog
import app.binding.ShowImageInfoDialogBinding
import app.media.ImageInfoReader
import cn.calmebex.aFrame.MainViewModel
import cn.calmebex.aFrame.R
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import utils.ShareUtils

class ImageInfoDialog : BottomSheetDialogFragment() {
    private var binding: ShowImageInfoDialogBinding? = null
    private var imageUri: Uri? = null
    private val viewModel: MainViewModel by activityViewModels()

    companion object {
        fun newInstance(imageUri: Uri): ImageInfoDialog {
            val dialog = ImageInfoDialog()
            val args = Bundle()
            // The key must match the one read in onCreate, and the URI is the only argument
            // stored.
            args.putParcelable("show_image_uri", imageUri)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // From API 33 the typed overload is used; older releases fall back to the untyped
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                imageUri = args.getParcelable("show_image_uri", Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                imageUri = args.getParcelable("show_image_uri")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ShowImageInfoDialogBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the views from being held after the view hierarchy is gone;
        // requireBinding fails from here on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireBinding().toolbarBack.setOnClickListener(::onCloseClick)
        // Without a URI the rows keep their layout defaults, no preview loads and the preview gets
        // no click listener.
        if (imageUri != null) {
            lifecycleScope.launch {
                val reader = ImageInfoReader(requireContext())
                val imageInfo = reader.read(imageUri!!)
                // A null result leaves every row unfilled.
                if (imageInfo != null) {
                    val binding = requireBinding()
                    binding.itemFileName.setTitle(getString(R.string.item_filename_title))
                    binding.itemFileName.setValue(imageInfo.fileName() ?: getString(R.string.item_file_unknow))
                    binding.itemDimensions.setTitle(getString(R.string.item_size_title))
                    // For example, a 4000 by 3000 image shows "4000 × 3000" followed by the pixel
                    // label.
                    binding.itemDimensions.setValue("${imageInfo.width()} × ${imageInfo.height()} ${getString(R.string.item_pixel_title)}")
                    binding.itemFileSize.setTitle(getString(R.string.item_file_size_title))
                    binding.itemFileSize.setValue(formatSize(imageInfo.size()))
                    binding.itemCreationTime.setTitle(getString(R.string.item_file_create_time_title))
                    binding.itemCreationTime.setValue(formatDate(imageInfo.createTime()))
                    binding.itemMimeType.setTitle(getString(R.string.item_filetype_title))
                    binding.itemMimeType.setValue(imageInfo.mimeType() ?: getString(R.string.item_file_unknow))
                    binding.itemFilePath.setTitle(getString(R.string.item_file_path_title))
                    binding.itemFilePath.setValue(imageInfo.filePath() ?: getString(R.string.item_file_unknow_path))
                }
            }
            val target = requireBinding().imagePreview
            val request = ImageRequest.Builder(target.context)
                .data(imageUri)
                .target(target)
                .build()
            Coil.imageLoader(target.context).enqueue(request)
            requireBinding().imagePreview.setOnClickListener(::onZoomClick)
        }
        requireBinding().shareButton.setOnClickListener(::onShareClick)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onZoomClick(view: View) {
        // Shown through childFragmentManager, so the zoom dialog belongs to this sheet.
        ImagePreviewDialog.newInstanceForUri(checkNotNull(getImageUri())).show(childFragmentManager, "image_zoom_dialog_tag")
    }

    private fun onShareClick(view: View) {
        ShareUtils.share(this, checkNotNull(getImageUri()), "")
        dismiss()
    }

    private fun getImageUri(): Uri? {
        return imageUri
    }

    private fun formatDate(time: Long?): String {
        return if (time != null) {
            // The value is taken as epoch milliseconds and printed in the default time zone and
            // locale; a new formatter is built on each call, and a null time yields the fixed
            // fallback text.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))
        } else {
            "未知时间"
        }
    }

    private fun formatSize(size: Long?): String {
        if (size == null) {
            return "未知大小"
        }
        return when {
            size < 1024 -> "$size B"
            // Sizes under 1024 print as bytes; 1536 gives 1536 / 1024.0 = 1.5, shown as "1.5 KB";
            // from 1048576 up the unit switches to MB, so 1048576 shows "1.0 MB". The decimal
            // separator follows the default locale.
            size < 1024 * 1024 -> "${String.format("%.1f", size / 1024.0)} KB"
            else -> "${String.format("%.1f", size / (1024.0 * 1024.0))} MB"
        }
    }

    private fun requireBinding(): ShowImageInfoDialogBinding {
        return checkNotNull(binding)
    }
}
