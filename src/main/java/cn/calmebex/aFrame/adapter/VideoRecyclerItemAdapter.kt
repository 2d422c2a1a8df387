/*
 * Builds RecyclerView rows from the same FragmentVideoSelectBinding layout that MainListAdapter
 * uses, keeping only the root view in a plain holder.
 */
package cn.calmebex.aFrame.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.aFrame.databinding.FragmentVideoSelectBinding

class VideoRecyclerItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        throw NullPointerException()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val binding= FragmentVideoSelectBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        // Only the root is kept, so the binding's child references are gone at bind time and views
        // must be found again from itemView.
        return VideoItemViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val newHolder=holder as VideoItemViewHolder
        throw NullPointerException()
    }


    /**
     * Holds the row view and caches no child views.
     */
    class VideoItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        override fun toString(): String {
            return super.toString()
        }
    }

}
