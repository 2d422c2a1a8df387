/*
 * Lists favourites folders in a RecyclerView, showing each folder's name without its marker prefix
 * and passing taps on the title or arrow to an optional listener. The folder list is a private val
 * fixed at construction, so showing other folders needs a new adapter.
 */
package cn.calmebex.aFrame.adapter

import helper.FavoritesItemListener

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.databinding.FragmentFavoritesDialogItemBinding
import cn.calmebex.aFrame.db.table.FavoritesFolder

/**
 * 收藏夹列表适配器，支持点击回调。
 *
 * @property items 收藏夹文件夹数据集。
 * @property listener 点击回调。
 */
class FavoritesItemAdapter(
    private val items: List<FavoritesFolder>,
    private val listener: FavoritesItemListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Zero items and a null listener, so nothing is bound and no tap is ever reported.
     */
    constructor() : this(emptyList(), null)

    /* -------------------- ViewHolder -------------------- */

    inner class FavoritesItemViewHolder(binding: FragmentFavoritesDialogItemBinding)
        : RecyclerView.ViewHolder(binding.root) {

        val titleView: AppCompatTextView = binding.title
        val iconView: AppCompatImageView = binding.btnNext
    }

    /* -------------------- Adapter methods -------------------- */

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_favorites_dialog_item, parent, false)
        val binding = FragmentFavoritesDialogItemBinding.bind(view)
        return FavoritesItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as FavoritesItemViewHolder
        val title = items[position].name

        // 按标记前缀显示去掉标记后的名称
        if (title.startsWith("::IsAction::")) {
            val name = items[position].name
            vh.titleView.text = name.substringAfter("::IsAction::", name)
        } else if (title.startsWith("::IsFavorites::")) {
            val name = items[position].name
            vh.titleView.text = name.substringAfter("::IsFavorites::", name)
        } else {
            vh.titleView.text = title
        }

        // 标题行点击
        vh.titleView.setOnClickListener { listener?.onTitleClick(items[position]) }

        // 箭头点击
        vh.iconView.setOnClickListener { listener?.onIconClick(items[position]) }
    }
}
