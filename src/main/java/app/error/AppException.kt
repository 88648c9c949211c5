/*
 * A runtime exception that carries only a message, so callers need not declare it.
 */
package app.error

class AppException(message: String) : RuntimeException(message)
