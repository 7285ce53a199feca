// Stand-in for Google Play services' task: the stand-ins hand back tasks that are already complete,
// holding either a result or the error the work failed with.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final TResult result;
    private final Exception error;

    private Task(TResult result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forError(Exception error) {
        return new Task<>(null, error);
    }

    public boolean isSuccessful() {
        return error == null;
    }

    /** Throws the task's error when it is of the given type (any other error as a RuntimeException). */
    public <X extends Throwable> TResult getResult(Class<X> errorType) throws X {
        if (error != null) {
            if (errorType.isInstance(error)) {
                throw errorType.cast(error);
            }
            throw new RuntimeException(error);
        }
        return result;
    }

    /** The task is already complete, so the listener is told at once. */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
