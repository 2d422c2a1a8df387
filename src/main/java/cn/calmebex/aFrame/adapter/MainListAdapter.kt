/*
 * Shows LocalVideo items in a RecyclerView, diffed through MediaItemDiffCallback, and asks for
 * more data near the end. Each bind is handed to the constructor callback with the holder, item
 * and position. onLoadMore fires from two paths: a scroll listener added on attach, when the list
 * can no longer scroll down, and onBindViewHolder, when the threshold row is bound while the user
 * is scrolling.
 */
package cn.calmebex.aFrame.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.aFrame.databinding.FragmentVideoSelectBinding
import cn.calmebex.aFrame.dt.LocalVideo
import kotlin.math.max

/**
 * 项视图事件监听
 * VideoItemViewHolder?(项视图持有者) LocalVideo?(数据实体) Int?（位置）
 */
typealias ItemClickAction = (MainListAdapter.VideoItemViewHolder?,LocalVideo?,Int?)->Unit

/**
 * Takes no arguments; both trigger paths can fire several times in a row, so the handler decides
 * whether a load is already running.
 */
typealias LoadMoreAction = ()->Unit

/**
 * 全部main列表
 */
class MainListAdapter(val onItemClick: ItemClickAction,) : ListAdapter<LocalVideo, MainListAdapter.VideoItemViewHolder>(MediaItemDiffCallback.instance) {
    /**
     * 警戒值【警戒线】当滚动到倒数此数据时考虑刷新数据
     * */
    var scrollThreshold=0
    var onLoadMore: LoadMoreAction?=null
    /**
     * Latest state from the scroll listener; it starts at 0, which is SCROLL_STATE_IDLE, so binds
     * before any scroll never trigger loading.
     */
    private var scrollState=0
    /** Added on attach and removed on detach, so listeners do not pile up. */
    private var scrollListener: RecyclerView.OnScrollListener?=null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState=newState
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once the bottom is reached, so every further
                // scroll callback at the end fires onLoadMore again.
                if (!recyclerView.canScrollVertically(1)) {
                    onLoadMore?.invoke()
                }
            }
        }.also { scrollListener=it })
    }
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
    }
    /**
     * Example: with 20 items and scrollThreshold 5 the trigger row is 20-1-5 = 14; with
     * scrollThreshold 19 or more, max clamps it to row 0.
     */
    override fun onBindViewHolder(holder: VideoItemViewHolder, position: Int) {
        val video= this@MainListAdapter.getItem(position)
        video?.let {
            onItemClick.invoke(holder,video,position)
        }

        //请求更多数据（滚动线）
        if (onLoadMore!=null
            && (position==max(itemCount-1-scrollThreshold,0))
            && itemCount>0
            && scrollState != RecyclerView.SCROLL_STATE_IDLE // 检查用户是否在滚动
        ) {
            onLoadMore?.invoke()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VideoItemViewHolder(
        binding= FragmentVideoSelectBinding.inflate(LayoutInflater.from(parent.context),parent,false),
        click=onItemClick
    )


    class VideoItemViewHolder(
        binding: FragmentVideoSelectBinding,
        click: ItemClickAction
        ) : RecyclerView.ViewHolder(binding.root) {
        // Exposed so the bind callback can fill the thumbnail, title, play icon and duration views
        // directly.
        val thumbnailView=binding.thumbnail
        val titleView: AppCompatTextView =binding.title
        val playIconView:AppCompatImageView=binding.playIcon
        val durationView=binding.duration

        override fun toString(): String {
            return super.toString()
        }

    }

}
