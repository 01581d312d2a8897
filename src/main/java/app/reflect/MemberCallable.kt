/*
 * Wraps a reflective member with its return type, parameter types and a call method. validateArgs
 * checks only that the argument count equals the parameter count, and require throws
 * IllegalArgumentException otherwise.
 */
package app.reflect

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Type

interface MemberCallable<out M : Member> {
    val returnType: Type

    fun getParameterTypes(): List<Type>

    val member: M

    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    fun call(args: Array<Any?>): Any?

    fun validateArgs(args: Array<*>) {
        val parameterCount = getParameterTypes().size
        require(parameterCount == args.size) { "Callable expects $parameterCount arguments, but ${args.size} were provided." }
    }
}
