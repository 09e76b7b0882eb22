/*
 * Hosts SingleTaskRootFragment in a single container and builds it from the launching intent.
 * createIntent stores the task id and title as extras on that intent.
 */
package io.test.android.invitations.singleTask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.test.android.R

class CustomSingleTaskActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_single_task)
        val intent = this.getIntent()
        // The whole intent is handed over, so the fragment receives the extras that createIntent
        // put on it.
        val rootFragment = SingleTaskRootFragment.newInstance(intent)
        // Replace runs on every onCreate, including recreation, so a fresh root fragment takes the
        // place of any restored one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.customSingleTaskContainer, rootFragment)
            .commit()
    }


    companion object {
        fun createIntent(
            context: Context,
            taskId: String,
            taskTitle: String
        ): Intent {
            return Intent(context, CustomSingleTaskActivity::class.java).apply {
                putExtra("key_single_task_id", taskId)
                putExtra("key_single_task_title", taskTitle)
            }   
        }
    }

}
