package coursepage

import android.view.View
import items.CourseItem

/** What a course task page asks of the screen that shows it. */
interface CoursePageCallback {
    fun onImageOpened(imageUrl: String)
    fun onAttachmentAction(show: Boolean, item: CourseItem?, view: View?)
    fun onCourseTitleChanged(title: String)
}
