/*
 * Base for fragments that build their view through a ViewBinding and share MainViewModel with the
 * host activity. onCreateView is final and calls createBinding, keeping the result in binding
 * until onDestroyView clears it. onStart registers a back-press callback that forwards to
 * onBackPressed, so each subclass handles back itself.
 */
package cn.calmebex.aFrame.base

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import cn.calmebex.aFrame.MainViewModel

/**
 Fragment基础类 带有viewBinding
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment(){

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window gives
     * null.
     */
    var binding: ViewBinding? = null
    /**
     * 兼容统一创建ViewBinding
     */
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding
    abstract fun onBackPressed()
    /**
     * 与宿主Activity共享的MainViewModel
     */
    val viewModel: MainViewModel by activityViewModels()
    /**
     * Resolved on first use and cached; the fragment must be inside a navigation host by then.
     */
    val navController:NavController by lazy { findNavController() }
    val logTag: String by lazy { javaClass.simpleName }
    fun openAppSettings() = requireContext().run {
        val intent: Intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:$packageName".toUri())
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        this@BaseFragment.startActivity(intent);
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding=createBinding(inflater,container)
        return binding?.root
    }

    final override fun onStart() {
        super.onStart()
        // The fragment is the lifecycle owner, so the dispatcher calls this only while it is
        // started and drops it on destroy.
        requireActivity().onBackPressedDispatcher.addCallback(this) { onBackPressed() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding=null
    }

}
