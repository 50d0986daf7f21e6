// Stand-in for Play services' Task (renamed i_2): a task that is complete when it is made.
package v2;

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
    public <T> i_2 d(Executor executor, f<T> listener) {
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
}
