/*
 * Shows an options screen whose three switches mirror boolean settings from the view model and
 * write changes back to it, plus a dialog that edits a long-press frame delay in milliseconds.
 * Each setting flow is collected only while the view is resumed. Because of that, the switches are
 * filled from stored values only after the listeners in onViewCreated are attached. Toggling a
 * switch, or setting it from a flow when its state changes, calls the matching setter. The system
 * back action and the toolbar arrow both navigate up.
 */
package cn.calmebex.aFrame.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.binding.OptionsBinding
import app.ui.ViewBindingFragment
import cn.calmebex.aFrame.R
import model.ScreenType
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import util.Logger

/**
 * The fragment declares no fields of its own, and every setting is read from and written to the
 * view model.
 */
class OptionsFragment : ViewBindingFragment<OptionsBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = OptionsBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            // Each time the view resumes, the stored value is collected again and reaches the
            // switch, the first one included.
            viewModel.videoMuteFlow().flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED).collect { checked ->
                binding.smVideoMute.isChecked = checked
            }
        }
        // Uses the same resumed-only collection as the mute switch. The value arrives after the
        // listener is attached, so a changed value is passed back to setOriginalScreenshot.
        lifecycleScope.launch {
            viewModel.originalScreenshotFlow().flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED).collect { checked ->
                binding.smHScreenshot.isChecked = checked
            }
        }
        lifecycleScope.launch {
            viewModel.autoPlayFlow().flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED).collect { checked ->
                binding.smAutoPlay.isChecked = checked
            }
        }
        // These listeners are attached before any flow value arrives, because collection waits
        // until the view lifecycle reaches RESUMED.
        binding.tvLongPressPlaySpeed.setOnClickListener(::onSeekButtonClick)
        binding.smVideoMute.setOnCheckedChangeListener(::onVideoMuteSwitchChanged)
        binding.smAutoPlay.setOnCheckedChangeListener(::onAutoPlaySwitchChanged)
        binding.smHScreenshot.setOnCheckedChangeListener(::onScreenshotSwitchChanged)
        binding.ivOptionsToolbarBack.setOnClickListener(::onBackClick)

        // Auto play option is only offered on full devices
        val context = requireContext()
        // GONE removes the auto-play row from layout entirely. Its flow is still collected, so the
        // hidden switch keeps tracking the stored value.
        if (Logger.deviceType(context) == ScreenType.Full) {
            binding.tvAutoPlay.visibility = View.VISIBLE
            binding.smAutoPlay.visibility = View.VISIBLE
        } else {
            binding.tvAutoPlay.visibility = View.GONE
            binding.smAutoPlay.visibility = View.GONE
        }
    }

    /**
     * Both the system back action and the toolbar arrow end here. navigateUp leaves this
     * destination through the navigation controller.
     */
    override fun onBackPressed() {
        findNavController().navigateUp()
    }

    private fun onVideoMuteSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        viewModel.setVideoMute(isChecked)
    }

    private fun onAutoPlaySwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        viewModel.setAutoPlay(isChecked)
    }

    private fun onScreenshotSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        viewModel.setOriginalScreenshot(isChecked)
    }

    private fun onSeekButtonClick(view: View) {
        showSeekDialog()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Each click launches a new coroutine, so clicking twice quickly shows two dialogs.
     */
    private fun showSeekDialog() {
        lifecycleScope.launch {
            // Only the current value is taken, so storing a new one does not show another dialog.
            // The dialog is pre-filled with that value.
            viewModel.longPressFrameDelayFlow().flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED).take(1).collect { ms ->
                val builder = AlertDialog.Builder(requireContext())
                builder.setMessage("输入长按[后退(<-)|前进(->)]慢速播放视频，帧间延迟毫秒数")
                val input = EditText(requireContext()).apply {
                    // Asks the keyboard for unsigned digits. For example, typing 250 stores a 250
                    // ms delay.
                    inputType = InputType.TYPE_CLASS_NUMBER
                    setText(ms.toString())
                }
                fun onOk(dialog: DialogInterface, which: Int) {
                    val value = input.text.toString()
                    // An empty field stores 0 instead of being parsed; a number too long for an Int
                    // stores nothing.
                    if (value.isNotEmpty()) {
                        // For example, 99999999999 exceeds Int range, so toIntOrNull returns null
                        // and the stored delay is left as it was.
                        value.toIntOrNull()?.let { viewModel.setLongPressFrameDelay(it) }
                    } else {
                        viewModel.setLongPressFrameDelay(0)
                    }
                }
                // Cancel leaves the stored delay unchanged, and the dialog simply closes.
                fun onCancel(dialog: DialogInterface, which: Int) {
                }
                builder.setView(input)
                builder.setPositiveButton(R.string.ok, ::onOk)
                builder.setNegativeButton(R.string.cancel, ::onCancel)
                // The dialog is built inside the collector, after the single value arrives.
                // take(1) then completes the flow, and the coroutine ends.
                val dialog = builder.create()
                dialog.show()
            }
        }
    }

    companion object
}
