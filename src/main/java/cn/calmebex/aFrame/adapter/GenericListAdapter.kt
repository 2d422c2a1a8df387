package cn.calmebex.aFrame.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * 通用列表适配器。
 *
 * @param T 数据类型
 * @property items 数据集。必须为 `ArrayList<T>`
 * @property layoutId 单项布局资源 ID。为 null 时创建视图会抛出异常。
 * @property binder 单项视图数据绑定函数。
 */
class GenericListAdapter<T>(
    private val items: ArrayList<T>,
    private val layoutId: Int?,
    private val binder: (View, T, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /* -------------------- Adapter methods -------------------- */

    override fun getItemCount(): Int = items.size

    /**
     * 按布局资源 ID 创建 `GenericListViewHolder`。
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A null layoutId fails when the first view is created, not when the adapter is
        // constructed.
        val id = layoutId
            ?: throw IllegalStateException("Either the layout ID or the view factory need to be non-null")
        val view = LayoutInflater.from(parent.context)
            .inflate(id, parent, false)
        return GenericListViewHolder(view)
    }

    /**
     * 将数据绑定到 ViewHolder 的根视图。
     * 实际 UI 更新由外部提供的 `binder` 完成。
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates GenericListViewHolder.
        val vh = holder as GenericListViewHolder
        if (position in 0..items.size) {
            binder(vh.rootView, items[position], position)
        }
    }

    /* -------------------- ViewHolder -------------------- */

    class GenericListViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)
}
