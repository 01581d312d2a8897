/*
 * Checks that SingularObservableCache shares one running Observable per key among its subscribers.
 * It also checks that the entry is dropped once that Observable completes or fails, so a later get
 * for the same key subscribes to the new source.
 */
package com.lordalin.de.fonic.data.helper.rxjava

import android.os.Looper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SingularObservableCacheTest {

    /**
     * Every assertion comes after idle(), so anything the code posted to the main looper has run
     * by then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun oneRequestPerKeyWhileItRunsAndANewOneAfterItEnds() {
        val cache = SingularObservableCache()
        val running = PublishSubject.create<String>()
        var secondStarted = false

        val first = cache.get("key", running).test()
        // The second source for the same key is never subscribed while the first one runs, and
        // secondStarted stays false to prove it; both subscribers get the first source's value.
        val second = cache.get("key", Observable.just("other").doOnSubscribe { secondStarted = true }).test()
        running.onNext("a")
        running.onComplete()
        idle()

        first.assertValues("a").assertComplete()
        second.assertValues("a").assertComplete()
        assertFalse(secondStarted)
        // Zero entries means the completed request has left the cache, which is why the later get
        // below runs its own source.
        assertEquals(0, cache.size())

        val later = cache.get("key", Observable.just("b")).test()
        idle()
        later.assertValues("b").assertComplete()
    }

    @Test
    fun aFailedRequestIsStartedAgain() {
        val cache = SingularObservableCache()
        cache.get("key", Observable.error<String>(IllegalStateException())).test().also { idle() }.assertError(IllegalStateException::class.java)

        val retry = cache.get("key", Observable.just("ok")).test()
        idle()
        retry.assertValues("ok")
    }
}
