package utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.os.Build
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import io.test.android.R

object DisplayUtils {

    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    fun isPermissionGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Whether the app may read the user's photos and videos: on Android 14 a partial (selected
     * photos) grant counts, on 13 both media permissions are needed, before that external storage.
     */
    fun isMediaAccessGranted(context: Context?): Boolean {
        context ?: return false
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                isPermissionGranted(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) -> true
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                isPermissionGranted(context, Manifest.permission.READ_MEDIA_IMAGES) &&
                    isPermissionGranted(context, Manifest.permission.READ_MEDIA_VIDEO)
            else -> isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /** The id of the drawable resource with that name, 0 when there is none. */
    @DrawableRes
    fun getDrawableByName(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)

    /** The drawable with that name tinted in the colour; null when there is none. */
    fun getTintedIcon(context: Context, name: String, @ColorRes tint: Int): Drawable? =
        getDrawableByName(context, name).takeIf { it != 0 }?.let { ContextCompat.getDrawable(context, it) }
            ?.mutate()?.apply { setTint(ContextCompat.getColor(context, tint)) }

    /** The drawable with that name, null when there is none. */
    fun getIconResource(context: Context, name: String): Int? = getDrawableByName(context, name).takeIf { it != 0 }

    /** A rounded background in the colour, gray while its view is disabled. */
    fun getBackgroundDrawable(context: Context, @ColorRes colorRes: Int): Drawable = GradientDrawable().apply {
        cornerRadius = dpToPx(context, 8).toFloat()
        color = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(ContextCompat.getColor(context, R.color.Gray), ContextCompat.getColor(context, colorRes))
        )
    }
}
