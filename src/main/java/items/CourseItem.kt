package items

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/** A resource of a course task: an image or a link to open. */
@Parcelize
data class CourseItem(
    val id: String = "",
    val title: String = "",
    val url: String = "",
    @Json(name = "is_image") val isImage: Boolean = false
) : Parcelable
