/*
 * get first asks the RxJava 3 factory and then the RxJava 2 factory for an adapter matching the
 * method's return type, and wraps whichever one answers; Retrofit moves on to the next registered
 * factory when get returns null. The wrapper's adapt lets the inner adapter build the stream, then
 * appends onErrorResumeNext, so failures reach subscribers already mapped by asRetrofitException.
 * Flowable of either version and RxJava 2 Maybe reach the else branch and are returned as built.
 */
package com.lordalin.de.fonic.data.error

import java.io.IOException
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/**
 * Builds the RxJava call adapters (RxJava 3, synchronous like RxJava 2's: the use cases choose the
 * threads; and RxJava 2 for the interfaces that still return its
 * types) and turns every failure they emit into a [RetrofitException]: HTTP errors, network errors
 * and anything unexpected.
 */
class RxErrorHandlingCallAdapterFactory private constructor() : CallAdapter.Factory() {

    private val rxJava3 = RxJava3CallAdapterFactory.createSynchronous()
    private val rxJava2 = RxJava2CallAdapterFactory.create()

    @Suppress("UNCHECKED_CAST")
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A return type that neither version handles, such as Call<T>, yields null here.
        val wrapped = rxJava3.get(returnType, annotations, retrofit)
            ?: rxJava2.get(returnType, annotations, retrofit)
            ?: return null
        // The cast is unchecked; the wrapper only forwards the inner adapter's types.
        return RxCallAdapterWrapper(retrofit, wrapped as CallAdapter<Any, Any>)
    }

    private class RxCallAdapterWrapper(
        private val retrofit: Retrofit,
        private val wrapped: CallAdapter<Any, Any>
    ) : CallAdapter<Any, Any> {

        override fun responseType(): Type = wrapped.responseType()

        override fun adapt(call: Call<Any>): Any {
            // The mapping runs only when an error is emitted, so a successful call passes through
            // untouched.
            return when (val result = wrapped.adapt(call)) {
                is io.reactivex.rxjava3.core.Observable<*> -> result.onErrorResumeNext { e: Throwable -> io.reactivex.rxjava3.core.Observable.error(asRetrofitException(e)) }
                is io.reactivex.rxjava3.core.Single<*> -> result.onErrorResumeNext { e: Throwable -> io.reactivex.rxjava3.core.Single.error(asRetrofitException(e)) }
                is io.reactivex.rxjava3.core.Completable -> result.onErrorResumeNext { e: Throwable -> io.reactivex.rxjava3.core.Completable.error(asRetrofitException(e)) }
                is io.reactivex.rxjava3.core.Maybe<*> -> result.onErrorResumeNext { e: Throwable -> io.reactivex.rxjava3.core.Maybe.error(asRetrofitException(e)) }
                is io.reactivex.Observable<*> -> result.onErrorResumeNext { e: Throwable -> io.reactivex.Observable.error(asRetrofitException(e)) }
                is io.reactivex.Single<*> -> result.onErrorResumeNext { e: Throwable -> io.reactivex.Single.error(asRetrofitException(e)) }
                is io.reactivex.Completable -> result.onErrorResumeNext { e: Throwable -> io.reactivex.Completable.error(asRetrofitException(e)) }
                else -> result
            }
        }

        private fun asRetrofitException(throwable: Throwable): RetrofitException {
            // An existing RetrofitException is returned as it is, so mapping it again does not
            // nest it.
            return when (throwable) {
                is RetrofitException -> throwable
                is HttpException -> {
                    val response = throwable.response()!!
                    // The URL is taken from the raw OkHttp request behind the response, which is
                    // the full address passed through @Url.
                    RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit)
                }
                is IOException -> RetrofitException.networkError(throwable)
                else -> RetrofitException.unexpectedError(throwable)
            }
        }
    }

    companion object {
        /**
         * The constructor is private, so create is the way to register this factory with
         * Retrofit.Builder.
         */
        fun create(): CallAdapter.Factory = RxErrorHandlingCallAdapterFactory()
    }
}
