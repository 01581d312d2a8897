package com.lordalin.de.fonic.data.error;

import android.content.Context;

import com.lordalin.de.fonic.ui.error.ErrorCallback;
import com.lordalin.de.fonic.ui.error.ErrorInfo;
import com.lordalin.de.fonic.ui.util.StringUtils;

import de.fonic.lidl.R;

/**
 * Maps Throwables to user-facing text and error kinds. Only a Throwable that is itself a
 * RetrofitException is inspected; any other one gets the fallback value.
 */
public final class ErrorHelper {

    private ErrorHelper() {}

    /**
     * Returns an empty string, never null, in three cases: the error is not a RetrofitException,
     * it is not an HTTP error, or its body cannot be read as ErrorResponse.
     */
    public static String getUserErrorMessage(Throwable throwable) {
        RetrofitException retrofitException = getRetrofitException(throwable);

        if (retrofitException == null) {
            return "";
        }

        if (retrofitException.getKind() == ErrorCallback.HTTP) {
            ErrorResponse errorResponse = retrofitException.getErrorBodyAs(ErrorResponse.class);

            if (errorResponse != null) {
                return errorResponse.getUserMessage();
            }
        }

        return "";
    }

    /**
     * Falls back to UNEXPECTED when the error is not a RetrofitException or carries no kind, so
     * callers never get null.
     */
    public static ErrorCallback getErrorKind(Throwable throwable) {
        RetrofitException retrofitException = getRetrofitException(throwable);

        if (retrofitException != null && retrofitException.getKind() != null) {
            return retrofitException.getKind();
        } else {
            return ErrorCallback.UNEXPECTED;
        }
    }

    /**
     * True only for NETWORK-kind RetrofitExceptions; every other Throwable returns false.
     */
    public static boolean isRetrofitExceptionTypeIoException(Throwable throwable) {
        RetrofitException retrofitException = getRetrofitException(throwable);

        return retrofitException != null && retrofitException.getKind() == ErrorCallback.NETWORK;
    }

    /**
     * Compares the HTTP status code directly. A non-RetrofitException returns false rather than
     * throwing.
     */
    public static boolean isUnauthorizedException(Throwable throwable) {
        RetrofitException retrofitException = getRetrofitException(throwable);

        if(retrofitException == null) {
            return false;
        }

        return retrofitException.getResponseCode() == 401;
    }

    public static boolean isForbiddenException(Throwable throwable) {
        RetrofitException retrofitException = getRetrofitException(throwable);

        if(retrofitException == null) {
            return false;
        }

        return retrofitException.getResponseCode() == 403;
    }

    /**
     * Does not walk getCause(), so a RetrofitException wrapped in another exception yields null.
     */
    public static RetrofitException getRetrofitException(Throwable throwable) {
        if (throwable != null && throwable instanceof RetrofitException) {
            return (RetrofitException) throwable;
        } else {
            return null;
        }
    }

    /**
     * Extract a user message according to the {@link ErrorInfo#getKind()}
     * If the kind does not contain a user message match, return the default error message
     *
     * @param context      needed for getting string resources
     * @return error message for the current error kind
     */
    public static String getErrorMessageForKind(Context context, ErrorInfo errorInfo) {
        // 0 means "no fallback", so non-UNEXPECTED, non-NETWORK kinds end with generic_error.
        return getErrorMessageForKind(context, errorInfo, 0);
    }

    /**
     * Extract a user message according to the {@link ErrorInfo#getKind()}
     * If the kind does not contain a user message match, return the string for the passed resource id
     *
     * @param context      needed for getting string resources
     * @param fallbackResId resource id for a fallback error message as a String resource
     * @return error message for the current error kind
     */
    public static String getErrorMessageForKind(Context context, ErrorInfo errorInfo, final int fallbackResId) {
        if(errorInfo == null) {
            return context.getString(R.string.generic_error);
        }

        // A non-blank message from the error itself takes priority over any kind-based text.
        if (!StringUtils.isBlank(errorInfo.getMessage())) {
            return errorInfo.getMessage();
        }
        switch (errorInfo.getKind()) {
            case UNEXPECTED:
                return context.getString(R.string.generic_error);
            case NETWORK:
                return context.getString(R.string.check_network_connection);
            default: {
                // Valid resource ids are positive, so 0 or less counts as "no fallback given".
                if (fallbackResId > 0) {
                    return context.getString(fallbackResId);
                } else {
                    return context.getString(R.string.generic_error);
                }
            }
        }
    }
}
