/*
 * Holds the app's colours. Nine private base colours back most public names. Top-level vals and
 * functions and the AppColors and ThemeColors objects return these bases under many names, so
 * changing a base colour changes every alias at once. The Light and Dark vals, selectedContainer,
 * taskStartContainer and infoBackground are separate literals that do not follow the bases.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * These six are separate literals. Editing Navy or Blue does not change LightPrimary or
 * LightSecondary, even where the values match.
 */
val LightPrimary = Color(0xFF1F3A5F)
val LightSecondary = Color(0xFF2F6FED)
val LightTertiary = Color(0xFF00838F)
val DarkPrimary = Color(0xFF90B4E8)
val DarkSecondary = Color(0xFF8AB0FF)
val DarkTertiary = Color(0xFF80DEEA)

/**
 * Private, so other files reach these only through the aliases below.
 */
private val Navy = Color(0xFF1F3A5F)
private val Blue = Color(0xFF2F6FED)
private val Green = Color(0xFF2E7D32)
private val Red = Color(0xFFC62828)
private val Ink = Color(0xFF212121)
private val Gray = Color(0xFF757575)
private val LightGray = Color(0xFFBDBDBD)
private val Line = Color(0xFFE0E0E0)
private val Paper = Color(0xFFF5F6F8)

/**
 * Many names share one base: PrimaryColor, Primary, ColorPrimary and BrandPrimary are all Navy.
 * HintTextColor is Gray, not LightGray like the placeholder names.
 */
val AccentColor = Blue
val PrimaryColor = Navy
val Primary = Navy
val ColorPrimary = Navy
val BrandPrimary = Navy
val PrimaryTextColor = Ink
val TextPrimary = Ink
val SecondaryTextColor = Gray
val TextSecondary = Gray
val TextInput = Ink
val InputTextColor = Ink
val TextPlaceholder = LightGray
val PlaceholderTextColor = LightGray
val HintTextColor = Gray
/**
 * BorderColor uses Line but BorderGray uses LightGray, so the two border names differ.
 */
val BorderColor = Line
val BorderGray = LightGray
val BackgroundColor = Paper
val Background = Paper
val Success = Green
val ErrorColor = Red
val ErrorRed = Red
val IconTint = Gray
val ProgressIndicatorColor = Blue
val ScreenBackground = Paper
val SearchFieldBackground = Color.White
val SuccessColor = Green
val TextColor = Ink
val TitleTextColor = Ink
val GroupTitleColor = Ink
val ProgressTextColor = Gray
val ModulesCardBackground = Color.White
/**
 * SurfaceLight is the divider colour Line, not white.
 */
val SurfaceLight = Line
val ButtonBackground = Blue


/**
 * Gives the same value as BackgroundColor and AppColors.background, as a function.
 */
fun backgroundColor(): Color = Paper

/** Level status colours: white text sits on the active background, grey text on white. */
fun statusBackgroundActive(): Color = Blue

fun statusLabelTextInactive(): Color = Gray

fun statusNameTextInactive(): Color = Gray

/**
 * App colours by role. Some roles are read both as a property and as a function.
 */
object AppColors {
    val primary = Navy
    fun primary(): Color = Navy
    fun primaryColor(): Color = Navy
    val secondary = Blue
    val accent = Blue
    fun accent(): Color = Blue
    fun activeColor(): Color = Blue
    fun buttonColor(): Color = Blue
    /**
     * These are literals outside the base set, so they stay the same when Blue or Green change.
     */
    fun selectedContainer(): Color = Color(0xFFDCE6FB)
    fun taskStartContainer(): Color = Color(0xFFE8F5E9)

    val primaryText = Ink
    fun primaryText(): Color = Ink
    val textPrimary = Ink
    fun textPrimary(): Color = Ink
    fun textColor(): Color = Ink
    fun headerColor(): Color = Ink
    fun headlineColor(): Color = Ink
    val secondaryText = Gray
    val textSecondary = Gray
    fun textSecondary(): Color = Gray
    fun labelColor(): Color = Gray
    fun hintColor(): Color = Gray
    fun mutedColor(): Color = Gray
    val placeholderText = LightGray
    /**
     * Disabled, inactive and placeholder roles share LightGray, while hints, labels and secondary
     * text use Gray.
     */
    fun disabledContent(): Color = LightGray
    fun disabledColor(): Color = LightGray
    fun toolbarColor(): Color = Navy
    val inactive = LightGray
    fun inactiveColor(): Color = LightGray
    fun starOutline(): Color = LightGray
    fun dragHandleColor(): Color = LightGray
    fun hintTextColor(): Color = Gray

    val background = Paper
    fun background(): Color = Paper
    fun backgroundColor(): Color = Paper
    fun screenBackground(): Color = Paper
    val pageBackground = Paper
    /**
     * Surfaces and cards are white, unlike the Paper used for pages.
     */
    val surface = Color.White
    val cardBackground = Color.White
    fun cardBackground(): Color = Color.White
    val divider = Line
    val outline = Line
    fun borderColor(): Color = Line

    val icon = Gray
    val iconTint = Gray
    val info = Blue
    /**
     * A literal, unlike the other status colours, which use the bases.
     */
    val infoBackground = Color(0xFFE3F2FD)
    val success = Green
    fun green(): Color = Green
    val error = Red
    fun errorRedColor(): Color = Red
    /**
     * The gradient runs from the primary base to the accent base.
     */
    val gradientStart = Navy
    val gradientEnd = Blue
}

/**
 * A second set of role names over the same bases. Badges use Blue, notices use Navy, and message
 * text shares Gray with secondary text.
 */
object ThemeColors {
    val primary = Navy
    fun primary(): Color = Navy
    fun secondary(): Color = Blue
    fun background(): Color = Paper
    fun outline(): Color = Line
    fun backgroundColor(): Color = Paper
    fun badgeBackgroundColor(): Color = Blue
    fun noticeBackgroundColor(): Color = Navy
    fun primaryTextColor(): Color = Ink
    fun headlineTextColor(): Color = Ink
    fun messageTextColor(): Color = Gray
    fun secondaryTextColor(): Color = Gray
    fun borderColor(): Color = Line
}
