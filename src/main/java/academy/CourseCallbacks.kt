/*
 * Interface that course page views call to report selections, page moves with their answers, image
 * taps, full-screen video changes and loaded or saved course progress to the screen that
 * implements it. The interface itself holds no state and fixes no order of calls.
 */
package academy

import android.view.View
import io.test.android.data.model.AcademyCourseData
import io.test.android.data.model.PageAnswerData
import youtube.YoutubeFullScreenCallback

/** What a course's pages ask of the screen that shows them. */
interface CourseCallbacks {
    fun onCourseSelected(courseId: String)
    fun onCoursePageSelected(courseId: String, pageId: String?)
    fun onPageChanged(currentPageId: String, answers: List<PageAnswerData>?, previousPgeId: String, isBack: Boolean)
    fun onImageClicked(imageUrl: String)
    fun onYoutubeFullScreenChanged(isFullScreen: Boolean, callback: YoutubeFullScreenCallback?, fullScreenView: View?)
    fun onCourseLoaded(course: AcademyCourseData)
    fun onCoursePageSaved(courseId: String, coursePageId: String, answers: List<PageAnswerData>?)
}
