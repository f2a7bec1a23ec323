package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' Task: an operation that has finished with a result or an
 * exception. Listeners are called later on the main looper, as the real ones are.
 */
public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    /** A successful task when exception is null, a failed one otherwise. */
    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /** Throws the failure when it is of the given type; any other failure as a RuntimeException. */
    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (exception == null) {
            return result;
        }
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        // Other failures come as a plain RuntimeException, not the library's
        // RuntimeExecutionException.
        throw new RuntimeException(exception);
    }

    /** The continuation's task when this one succeeded; else a task failed the same way. */
    public <TContinuationResult> Task<TContinuationResult> onSuccessTask(
            SuccessContinuation<TResult, TContinuationResult> continuation) {
        if (exception != null) {
            return new Task<>(null, exception);
        }
        try {
            // The continuation runs at once on the caller's thread; the library runs it later on
            // the main thread.
            return continuation.then(result);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
