/*
 * Holds at most one lazily built instance: the first get creates and stores it under the holder's
 * lock, later calls return the stored value, and closing hands it to the release callback and
 * clears it so the next get rebuilds.
 */
package app.instance

import app.di2.DependencyHost
import definition.BeanDefinition

/**
 * Single instance holder
 */
class SingleInstance<T>(koin: DependencyHost, beanDefinition: BeanDefinition<T>) :
    InstanceFactory<T>(koin, beanDefinition) {
    private var instance: T? = null

    override fun createInstance(context: InstanceContext): T {
        // get already holds this lock when it calls here; JVM monitors are reentrant, so this does
        // not block.
        return synchronized(this) {
            instance ?: super.createInstance(context)
        }
    }

    override fun get(context: InstanceContext): T {
        synchronized(this) {
            if (!isCreated()) {
                instance = createInstance(context)
            }
        }
        return instance
            ?: error("Single instance created couldn't return value")
    }

    override fun onClose() {
        beanDefinition.callbacks.onRelease?.invoke(instance)
        instance = null
    }

    fun isCreated(): Boolean = instance != null
}
