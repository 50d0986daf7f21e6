// Stand-in for Play services' OnSuccessListener (renamed f).
package v2;

public interface f<T> {
    void onSuccess(T result);
}
