/*
 * Shows at most one list banner ad as a single RecyclerView item. Binding that item clears its
 * container, destroys any ad already held and requests a 300 by 75 express banner. The load result
 * goes to BannerAdLoadListener together with the holder and this adapter. adHidden drops the item
 * count to zero, and a lifecycle observer destroys the held ad when the owner is destroyed.
 */
package cn.calmebex.aFrame.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import cn.calmebex.aFrame.MainApplication
import cn.calmebex.aFrame.R

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Banner 广告适配器。
 *
 * 仅含一个广告占位项，用于向 `RecyclerView` 中插入、移除穿山甲广告视图。
 *
 * @param context 上下文，用于创建广告请求。
 * @param lifecycleOwner 绑定生命周期，在 `onDestroy` 释放广告资源。
 */
class BannerAdAdapter(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /* -------------------- Properties -------------------- */

    var adView: TTNativeExpressAd? = null
    /**
     * Nothing shown here sets this back to false: once true, getItemCount returns 0 and
     * onBindViewHolder returns early.
     */
    var adHidden = false


    // 在生命周期里销毁
    init {
        // The held ad is tied to the owner's lifecycle rather than to the view holder. Recycling a
        // holder leaves adView alone; only onDestroy destroys it and clears the field.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                adView?.destroy()
                adView = null
            }
        })
    }

    /* -------------------- Adapter methods -------------------- */

    override fun getItemCount() = if (adHidden) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as BannerViewHolder

        // When ads are off app-wide, no ad is requested, yet getItemCount still reports one item.
        if (adHidden || !MainApplication.adEnabled) return

        // 先隐藏标题视图，点击后隐藏广告项
        vh.titleView.apply {
            visibility = View.GONE
            // A click clears the container, sets adHidden and notifies the adapter. getItemCount
            // then falls from 1 to 0, so the banner item leaves the list.
            setOnClickListener {
                vh.adContainer.removeAllViews()
                adHidden = true
                notifyDataSetChanged()
            }
        }

        // Each bind starts from an empty container and destroys the ad from an earlier bind before
        // making a new request. Every rebind therefore requests a fresh ad.
        vh.adContainer.removeAllViews()
        adView?.destroy()

        val codeId = context.getString(R.string.pangle_list_banner)
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setAdCount(1)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(300f, 75f)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()

        TTAdSdk.getAdManager()
            .createAdNative(context)
            .loadBannerExpressAd(adSlot, BannerAdLoadListener(vh, this))
    }

    /* -------------------- ViewHolder -------------------- */

    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val adContainer: FrameLayout = view.findViewById(R.id.ad_container)
        val titleView: AppCompatTextView = view.findViewById(R.id.title)
    }


}
