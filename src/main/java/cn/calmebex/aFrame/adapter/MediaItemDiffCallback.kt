package cn.calmebex.aFrame.adapter

import androidx.recyclerview.widget.DiffUtil
import cn.calmebex.aFrame.dt.LocalVideo

/**
 * 对比
 * */
class MediaItemDiffCallback private constructor() : DiffUtil.ItemCallback<LocalVideo>() {
    companion object{
        /**
         * There is one shared instance, since the callback keeps no state.
         */
        val instance=MediaItemDiffCallback()
    }

    // Called by the DiffUtil to decide whether two object represent the same Item.
    override fun areItemsTheSame(oldItem: LocalVideo, newItem: LocalVideo): Boolean {
        // Items count as the same only when LocalVideo equality holds. Otherwise DiffUtil treats a
        // change as a removal plus an insertion, not an update.
        return oldItem==newItem
    }

    // Called by the DiffUtil when it wants to check whether two items have the same data.
    // DiffUtil uses this information to detect if the contents of an item has changed.
    override fun areContentsTheSame(oldItem: LocalVideo, newItem: LocalVideo): Boolean {
        // Contents are compared by uri alone, so other field changes cause no rebind.
        return oldItem.uri == newItem.uri
    }
}
