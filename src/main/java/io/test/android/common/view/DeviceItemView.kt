/*
 * Renders one device requirement as a row with a name, a device icon, OS text and a row of browser
 * icons. bind fills every part from DevicesData on each call: it picks the name source from
 * isProductionDevice and builds the icon resource name from the category and OS keys. It then
 * rebuilds the browser icons from scratch. Each call replaces all content, so a reused view shows
 * only the latest data.
 */
package io.test.android.common.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import io.test.android.databinding.ViewDeviceItemBinding
import io.test.android.R
import io.test.android.data.model.BrowserData
import io.test.android.data.model.DevicesData
import utils.getDrawableByName

class DeviceItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    private val binding = ViewDeviceItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(deviceData: DevicesData, isProductionDevice: Boolean) {
        // Production devices show the exact device name; all others show only the category name.
        if (isProductionDevice) {
            binding.nameTv.text = deviceData.requirement.device.name
        } else {
            binding.nameTv.text = deviceData.requirement.category.name
        }

        // For example, category key "phone" and OS key "android" give "ic_devices_phone_android".
        val iconName = "ic_devices_" +
            "${deviceData.requirement.category.key}_" +
            "${deviceData.requirement.operatingSystem.key}"

        // Falls back to the generic device icon when no specific one exists
        binding.deviceIconIv.setImageDrawable(
            getDrawableByName(context, iconName)
                ?: ContextCompat.getDrawable(context, R.drawable.ic_devices)
        )

        binding.osNameTv.text = deviceData.requirement.osNameText

        bindBrowserIcons(deviceData)
    }

    private fun bindBrowserIcons(data: DevicesData) {
        // The container is cleared on each bind, so a recycled view keeps no earlier device's icons.
        binding.browsersContainer.removeAllViews()
        // With no browsers, the container stays empty after the clear above.
        if (data.requirement.browsers.isNotEmpty()) {
            // Each browser key becomes a resource name such as "ic_browsers_chrome" for key
            // "chrome".
            val iconNames = data.requirement.browsers.map(BrowserData::key)
            for (iconName in iconNames) {
                val iconView = AppCompatImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    // Every browser icon is tinted black, whatever colors the drawable has.
                    imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.Black))
                    // If the lookup returns null, the view is still added as an empty slot of the
                    // same size.
                    setImageDrawable(getDrawableByName(context, "ic_browsers_$iconName"))
                    // Each icon is a square of space_default pixels with a space_small gap after
                    // it, which sets the spacing between icons.
                    val iconSize = context.resources.getDimensionPixelSize(R.dimen.space_default)
                    layoutParams = LinearLayout.LayoutParams(
                        iconSize,
                        iconSize
                    ).apply {
                        marginEnd = context.resources.getDimensionPixelSize(
                            R.dimen.space_small
                        )
                    }
                }

                binding.browsersContainer.addView(iconView)
            }
        }
    }
}
