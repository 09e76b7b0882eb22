package app.ui.theme

import androidx.compose.ui.graphics.Color

// Kept apart from Color.kt, whose HintTextColor and ErrorColor would clash with these on the JVM.
val hintTextColor = Color(0xFF757575)
val headerTextColor = Color(0xFF212121)
val errorColor = Color(0xFFC62828)
