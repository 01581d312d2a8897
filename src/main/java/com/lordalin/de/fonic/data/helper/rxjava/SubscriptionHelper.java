/*
 * Null-tolerant disposal: dispose does nothing for null or already-disposed subscriptions, so
 * repeated calls are harmless.
 */
package com.lordalin.de.fonic.data.helper.rxjava;

import io.reactivex.disposables.Disposable;

public final class SubscriptionHelper {

    public static void dispose(Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private SubscriptionHelper() {
    }
}
