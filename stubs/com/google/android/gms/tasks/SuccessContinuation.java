package com.google.android.gms.tasks;

/** Stand-in for Play services' SuccessContinuation. */
public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
