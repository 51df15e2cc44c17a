// Stand-in for Google Play services' Tasks (com.google.android.gms:play-services-tasks).
package com.google.android.gms.tasks;

public final class Tasks {
    public static <T> Task<T> forException(Exception e) {
        return new Task<>(null, e);
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }
}
