package app.di2

/**
 * Interface that classes implement to provide access to a DependencyHost.
 */
interface KoinOwner {

    val koin: DependencyHost

    object KoinOwnerDefaults {

        @JvmStatic
        fun KoinOwner.defaultKoin(): DependencyHost {
            return kc.d_2.b.a()
        }
    }
}
