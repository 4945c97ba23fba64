/* Stand-in for the UC game SDK (cn.uc.gamesdk, sign-in and payment; not served here). */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
    void callback(int code, T data);
}
