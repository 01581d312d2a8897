/*
 * Anything that exposes a single string through its value property.
 */
package app.value

interface ValueHolder {
    val value: String
}
