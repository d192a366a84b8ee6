// Stand-in for Google Play services' Task, as the push messaging stand-in answers with one: a
// task that is already complete with its result.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    public static <T> Task<T> completed(T result) {
        return new Task<>(result);
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }
}
