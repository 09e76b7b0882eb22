package app.singletask.ui

/** The answers a tester gives to a custom single task. */
enum class SingleTaskAction { ACCEPT, CONFIRM, REJECT, START }
