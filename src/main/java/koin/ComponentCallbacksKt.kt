/*
 * Returns the component's own Koin when it is a KoinComponent, otherwise the global context's.
 */
package koin

import android.content.ComponentCallbacks
import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.context.KoinContextHandler as GlobalContext

fun ComponentCallbacks.getKoin(): Koin =
	if (this is KoinComponent) {
		getKoin()
	} else {
		GlobalContext.get()
	}
