// Stand-in for Play services' Task (renamed i_2): a task that is complete when it is made, with the
// continuations that run on it at once.
package v2;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.Executor;

public class i_2 {
    private final Object result;
    private final Exception exception;

    public i_2(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** addOnSuccessListener: the listener runs on the executor when the task succeeded. */
    @SuppressWarnings("unchecked")
    public <T> i_2 d(Executor executor, OnSuccessListener<T> listener) {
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
    public i_2 a(b_2 continuation) {
        try {
            Object value = continuation.h(this);
            return value instanceof i_2 ? (i_2) value : new q_2(value, null);
        } catch (Exception e) {
            return new q_2(null, e);
        }
    }

    /** onSuccessTask: runs the continuation on the result when this task succeeded; a failure passes through. */
    public i_2 b(h_2 continuation) {
        return j() ? continuation.o(result) : this;
    }
}
