// Stand-in for Play services' Task (com.google.android.gms.tasks.Task): a task that is complete when
// it is made, with the continuations that run on it at once.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

import v2.q_2;

public class Task {
    private final Object result;
    private final Exception exception;

    public Task(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** addOnSuccessListener: the listener runs on the executor when the task succeeded. */
    @SuppressWarnings("unchecked")
    public <T> Task d(Executor executor, OnSuccessListener<T> listener) {
        if (j()) {
            executor.execute(() -> listener.onSuccess((T) result));
        }
        return this;
    }

    /** isSuccessful. */
    public boolean j() {
        return exception == null;
    }

    /** getException. */
    public Exception g() {
        return exception;
    }

    /** getResult: a failed task throws its exception wrapped. */
    public Object h() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** continueWith: runs the continuation on this task and gives its value as a task. */
    public Task a(Continuation continuation) {
        try {
            // The continuation runs at once on the calling thread; Play services runs it on the
            // main thread once the task completes.
            Object value = continuation.h(this);
            return value instanceof Task ? (Task) value : new q_2(value, null);
        } catch (Exception e) {
            return new q_2(null, e);
        }
    }

    /** onSuccessTask: runs the continuation on the result when this task succeeded; a failure passes through. */
    public Task b(SuccessContinuation continuation) {
        return j() ? continuation.o(result) : this;
    }
}
