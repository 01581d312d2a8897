package com.lordalin.de.fonic.data.helper.rxjava;

import b.a.b.b_2;

public final class SubscriptionHelper {

    /**
     * Accepts null and skips instances already disposed, so calling it twice is harmless.
     */
    public static void dispose(b_2 subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private SubscriptionHelper() {
    }
}
