/*
 * Top-level factory, exposed to Java as ValueFactory.of, wrapping a name in a StringValue.
 */
@file:JvmName("ValueFactory")

package app.value

fun of(name: String): StringValue =
    StringValue(name)
