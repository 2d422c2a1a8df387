package app.video.player

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import cn.calmebex.aFrame.MainViewModel

/**
 * The app's base activity. Its default factory builds the shared MainViewModel with its
 * repositories, for the activity and for every fragment that asks the activity's store.
 */
open class BaseActivity : AppCompatActivity() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = MainViewModel.Factory
}
