/*
 * Creates RecyclerView rows by inflating the item_thumb layout and wrapping each view with VH.
 */
package cn.calmebex.aFrame.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.aFrame.R

class ThumbAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        throw NullPointerException()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_thumb,parent,false)
        val holder=VH(view)
        val numberView =view.findViewById<TextView>(R.id.item_thumb_number)
        val imageView= view.findViewById<ImageView>(R.id.item_thumb_image)

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val thumbHolder=holder as VH
        val layoutParams=thumbHolder.itemView.layoutParams
        layoutParams.width=0
        // Setting the params back through the setter, rather than only mutating them, makes the
        // view request a new layout.
        holder.itemView.layoutParams=layoutParams
        throw NullPointerException()
    }

}
