package com.lordalin.de.fonic.data.helper.rxjava

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.ReplaySubject
import java.util.concurrent.ConcurrentHashMap

/**
 * Class that manages requests which should not be executed multiple times in parallel.
 */

class SingularObservableCache {
    private val cache: ConcurrentHashMap<String, ReplaySubject<out Any>> = ConcurrentHashMap()

    fun <T : Any> get(key: String, action: Observable<T>): Observable<T> {
        val observable: ReplaySubject<T>?

        @Suppress("UNCHECKED_CAST")
        val existingObservable = cache[key] as ReplaySubject<T>?

        if (existingObservable != null) {
            observable = existingObservable
        } else {
            // A replaying subject: a caller that subscribes after the answer arrived (the action may
            // answer before the caller's own subscription, e.g. on a fast network) still gets it.
            val newObservable = ReplaySubject.create<T>()
            // putIfAbsent settles the race when two callers miss at once; only the caller whose
            // subject was stored subscribes the action, so it runs once per key.
            val existingObservableTemp = cache.putIfAbsent(key, newObservable)

            @Suppress("UNCHECKED_CAST")
            observable = if (existingObservableTemp != null) existingObservableTemp as ReplaySubject<T> else {
                // The entry is dropped when the action ends or its subscription is disposed, so a
                // later call for the same key starts the action again.
                action.doFinally { cache.remove(key) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(newObservable)

                newObservable
            }
        }

        return observable
    }

    fun size(): Int = cache.size
}
