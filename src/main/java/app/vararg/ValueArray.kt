package app.vararg

/**
 * Holds an array of values.
 */
class ValueArray(vararg values: Any?)
{
    /** Stored values. */
    private val values: Array<out Any?> = values

    /**
     * Declared empty; extension functions can still be attached to ValueArray.Companion.
     */
    companion object
}
