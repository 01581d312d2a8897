package app.property

import kotlin.reflect.KProperty

/**
 * Delegate holding a single value. Subclasses may veto writes in beforeChange and react in
 * afterChange. The initial value is stored without calling either hook.
 */
abstract class ObservableProperty<V>(private var value: V): ReadWriteProperty<Any?, V>
{
    /**
     * Sets the value of the property.
     *
     * @param thisRef Reference to this instance of property's holder class.
     * Can be null when property is declared as top level property in Kotlin file,
     * otherwise same as "this" reference in Java-like languages.
     *
     * @param property Property to set the value of.
     *
     * @param value New value for the property.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V)
    {
        // Captured before the write, so both hooks receive the previous value.
        val oldValue: V = this.value

        // A rejected write leaves the value unchanged and skips afterChange.
        if (!this.beforeChange(property, oldValue, value))
        {
            /* Property setting rejected. */
            return
        }

        this.value = value
        // Runs after the store, so reading the property inside afterChange returns newValue.
        this.afterChange(property, oldValue, value)
    }

    /**
     * Returns the value of the property.
     *
     * @param thisRef Reference to this instance of property's holder class.
     * Can be null when property is declared as top level property in Kotlin file,
     * otherwise same as "this" reference in Java-like languages.
     *
     * @param property Property to get the value of.
     *
     * @return Value of the property.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): V = this.value

    /**
     * Called when property changed.
     *
     * @param property Property which value changed.
     * @param oldValue Old value of the property.
     * @param newValue New value of the property.
     */
    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V)
    {
        /* Nothing to do. */
    }

    /**
     * Called before property changed.
     *
     * @param property Property which value will be changed.
     * @param oldValue Old value of the property.
     * @param newValue New value of the property.
     *
     * @return True if property can be changed, otherwise false.
     */
    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true
}
