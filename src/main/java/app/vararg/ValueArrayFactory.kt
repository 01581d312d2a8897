package app.vararg

/**
 * Stateless singleton; every empty() call builds a new ValueArray holding zero values.
 */
object ValueArrayFactory
{
    /**
     * Creates and returns instance of the empty [ValueArray].
     *
     * @return Instance of the empty [ValueArray].
     */
    fun empty(): ValueArray = ValueArray()
}
