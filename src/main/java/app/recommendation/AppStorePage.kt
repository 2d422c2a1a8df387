package app.recommendation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import util.Logger

/**
 * Opens a promoted app's page: its store page (marketUrl), or its web page (webUrl) when no store
 * app can open it.
 */
object AppStorePage {
    fun open(context: Context, app: PromotedApp) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.marketUrl)))
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.webUrl)))
            } catch (e: ActivityNotFoundException) {
                Logger.warn("No app opens ${app.webUrl}")
            }
        }
    }
}
