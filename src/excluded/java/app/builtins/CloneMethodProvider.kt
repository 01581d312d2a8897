/*
 * Supplies exactly one function, named by the shared cloneName, for the containing class. h builds
 * it through f0_2.r1 with kind DECLARATION, passes it to X0 with the class's own k() values and
 * OPEN, and returns it as a one-element list.
 */
package app.builtins

import ca.f0_2
import gb.e_2
import app.injection.j_2
import xa.f_2
import z9.c_2
import z9.g0_2
import z9.r0_2

/**
 * Provides the clone function of the containing class.
 */
class CloneMethodProvider(
    storageManager: j_2,
    containingClass: c_2,
) : e_2(storageManager, containingClass) {
    companion object {
        /**
         * Built once in the companion, so every provider uses the same name value.
         */
        val cloneName: f_2 = f_2.o("clone")
    }

    override fun h(): List<kotlin.reflect.jvm.internal.impl.descriptors.e_2> {
        val clone =
            f0_2.r1(
                k(),
                aa.g_2.a.b(),
                cloneName,
                kotlin.reflect.jvm.internal.impl.descriptors.b_2.a_2.DECLARATION,
                g0_2.a,
            )
        clone.X0(
            null,
            k().S0(),
            emptyList(),
            emptyList(),
            eb.a_2.h(k()).j(),
            kotlin.reflect.jvm.internal.impl.descriptors.f_2.OPEN,
            r0_2.c,
        )
        return listOf(clone)
    }
}
