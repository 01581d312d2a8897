/*
 * Wraps a string as a ValueHolder whose text, equality and hash all come from that string alone.
 */
package app.value

class StringValue(override val value: String) : ValueHolder {

    override fun toString(): String =
        value

    override fun equals(other: Any?): Boolean =
        (this === other) ||
                (other is StringValue &&
                        value == other.value)

    override fun hashCode(): Int =
        value.hashCode()

}
