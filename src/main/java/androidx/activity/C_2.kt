/*
 * Tracks whether the fully drawn report has happened, and guards its flags and its callback queue
 * with one shared lock object. The runnable reports only when no count is pending and nothing has
 * been reported yet.
 */
package androidx.activity

import java.util.concurrent.Executor

class C_2(
    executor: Executor,
    reportFullyDrawn: () -> Unit
) {
    private var d = 0
    private var e = false
    private var f = false
    private val a: Executor = executor
    private val b: () -> Unit = reportFullyDrawn
    private val c = Any()
    private val g = mutableListOf<() -> Unit>()
    private val h = Runnable {
        synchronized(c) {
            e = false
            if (d == 0 && !f) {
                b.invoke()
                // invoke() runs the supplied lambda; the bare b() that follows resolves to the
                // member method, which sets the flag and flushes the queue.
                b()
            }
        }
    }

    // Marks drawing as reported and runs the queued callbacks once
    fun b() {
        synchronized(c) {
            f = true
            g.forEach { i ->
                i()
            }
            g.clear()
        }
    }

    fun c(): Boolean {
        synchronized(c) {
            return f
        }
    }
}
