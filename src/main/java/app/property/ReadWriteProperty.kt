package app.property

import kotlin.reflect.KProperty

/**
 * T types the holder passed as thisRef and V the property value. ObservableProperty fixes T to
 * Any?, so one delegate serves any holder, including top-level properties.
 */
interface ReadWriteProperty<T, V>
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
    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)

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
    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
