package io.test.android.courses

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.data.model.AcademyCourseData
import org.robolectric.Robolectric

/** A course as the server lists it, the way the app hands it to the course screen. */
@Suppress("UNCHECKED_CAST")
fun StubServerRule.course(id: String): AcademyCourseData {
    val course = (server.obj("academy")["courses"] as List<Map<String, Any?>>).first { it["id"] == id }
    return AcademyCourseData(
        id = id, courseTitle = course["title"] as String, courseStatus = course["status"] as String,
        currentPageId = course["current_page_id"] as String
    )
}

/** Signs in and opens the course screen on the course, as the app starts it. */
fun StubServerRule.open(courseId: String): AcademyCoursesActivity {
    signIn()
    val intent = AcademyCoursesActivity.createIntent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), course(courseId))
    return Robolectric.buildActivity(AcademyCoursesActivity::class.java, intent).setup().get()
}

/** The page or summary the course screen shows, once it is the one of the given class. */
inline fun <reified T : Fragment> StubServerRule.shown(screen: AcademyCoursesActivity): T {
    await { screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.let { it is T && it.view != null } == true }
    return screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as T
}

/** The title and message of the content dialog open in the fragment manager, once it shows. */
fun StubServerRule.dialog(fragments: () -> FragmentManager): Pair<String, String> {
    await { (fragments().findFragmentByTag("ContentInfoDialog") as? DialogFragment)?.view != null }
    val view = (fragments().findFragmentByTag("ContentInfoDialog") as DialogFragment).requireView()
    return view.text(R.id.dialogTitle) to view.text(R.id.dialogMessage)
}

fun View.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()
