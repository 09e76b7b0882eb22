// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks), as the
// Firebase messaging stand-in (../../../firebase/messaging/FirebaseMessaging.kt) returns it: a task
// that is already complete. Only the members the app calls.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T> private constructor(private val value: T?, val exception: Exception?) {
    val isSuccessful: Boolean get() = exception == null

    @Suppress("UNCHECKED_CAST")
    val result: T get() = value as T

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = apply { listener.onComplete(this) }

    companion object {
        internal fun <T> forResult(value: T) = Task(value, null)

        internal fun <T> forException(exception: Exception) = Task<T>(null, exception)
    }
}
