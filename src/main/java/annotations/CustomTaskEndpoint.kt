package annotations

/**
 * Marks the TesterApi calls on custom_tasks; kept at run time so it can be read from the call's
 * method.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class CustomTaskEndpoint
