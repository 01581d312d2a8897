/*
 * Supplies the Kotlin deprecated annotation descriptor for a Java annotation. It passes the
 * context, the owner and the built-in deprecated name to BaseAnnotationDescriptor, and replaces
 * the arguments with a fixed message.
 */
package annotations

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotation
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.StringValue
import kotlin.reflect.jvm.internal.impl.storage.getValue

internal class DeprecatedAnnotation(annotationOwner: JavaAnnotation?, c: LazyJavaResolverContext) :
		BaseAnnotationDescriptor(c, annotationOwner, KotlinBuiltIns.FQ_NAMES.deprecated) {

	/**
	 * The value comes through c.e().h. The map built here holds one entry, a constant message, and
	 * reads nothing from annotationOwner.
	 */
	override val allValueArguments: Map<Name, ConstantValue<*>> by c.e().h {
		mapOf(JvmAnnotationNames.messageName() to StringValue("Deprecated in Java"))
	}

}
