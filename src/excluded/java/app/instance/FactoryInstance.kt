/*
 * Builds a new instance on every get call and keeps none, so closing passes null to the
 * definition's release callback.
 */
package app.instance

import app.di2.DependencyHost
import definition.BeanDefinition

/**
 * Factory instance
 */
class FactoryInstance<T>(koin: DependencyHost, beanDefinition: BeanDefinition<T>) :
    InstanceFactory<T>(koin, beanDefinition) {
    override fun onClose() {
        beanDefinition.callbacks.onRelease?.invoke(null)
    }

    override fun get(context: InstanceContext): T {
        return createInstance(context)
    }
}
