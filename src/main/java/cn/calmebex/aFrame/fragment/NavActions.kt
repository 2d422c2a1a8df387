package cn.calmebex.aFrame.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import cn.calmebex.aFrame.R

/** The main screen's routes in the navigation graph. */
object NavActions {
    fun openPlayer(): NavDirections = ActionOnlyNavDirections(R.id.action_MainFragment_to_playVideoFragment)

    /** The thumbnail tap's route: the player. */
    val default: NavDirections get() = openPlayer()
}
