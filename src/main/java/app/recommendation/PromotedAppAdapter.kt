package app.recommendation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.aFrame.R

/**
 * Rows of PromotedAppsDialog: the app's icon (the drawable named by iconResName), name and
 * description. A tap on a row passes its app to onClick.
 */
class PromotedAppAdapter(
    private val apps: List<PromotedApp>,
    private val onClick: (PromotedApp) -> Unit
) : RecyclerView.Adapter<PromotedAppAdapter.AppViewHolder>() {

    class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_promoted_app_icon)
        val name: TextView = view.findViewById(R.id.tv_promoted_app_name)
        val description: TextView = view.findViewById(R.id.tv_promoted_app_description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_promoted_app, parent, false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = apps[position]
        val context = holder.itemView.context
        // getIdentifier gives 0 for a name with no drawable, and the icon is then left empty.
        val iconId = context.resources.getIdentifier(app.iconResName, "drawable", context.packageName)
        if (iconId != 0) holder.icon.setImageResource(iconId) else holder.icon.setImageDrawable(null)
        holder.name.text = app.name
        holder.description.text = app.description
        holder.itemView.setOnClickListener { onClick(app) }
    }

    override fun getItemCount(): Int = apps.size
}
