/*
 * Adapts an ImageView as an ImageTarget: the drawable property reads the view's image and
 * setDrawable replaces it. Equality and hashCode both come from the wrapped view, so two targets
 * wrapping the same view match.
 */
package image.target

import android.graphics.drawable.Drawable
import android.widget.ImageView

open class ImageViewTarget(private val imageView: ImageView) : ImageTarget() {

    override val drawable: Drawable?
        get() = view.drawable

    override fun setDrawable(drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is ImageViewTarget && view == other.view)
    }

    override val view: ImageView
        get() = imageView

    override fun hashCode(): Int {
        return view.hashCode()
    }
}
