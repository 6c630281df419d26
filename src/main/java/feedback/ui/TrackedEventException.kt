/*
 * Exception that carries a log message and parameter; its message text is event.format.
 */
package feedback.ui

class TrackedEventException(val event: LogMessage, val param: String) : Exception(event.format)
