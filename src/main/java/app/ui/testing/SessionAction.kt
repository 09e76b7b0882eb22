/*
 * The two actions on a test session: starting one and ending one.
 */
package app.ui.testing

enum class SessionAction { START, END }
