/*
 * Throwable subclass that carries only a message; it is neither an Exception nor an Error.
 */
package app.exception

class AppException(s: String) : Throwable(s)
