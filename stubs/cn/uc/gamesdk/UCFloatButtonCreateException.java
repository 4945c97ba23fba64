/* Stand-in for the UC game SDK (cn.uc.gamesdk, sign-in and payment; not served here). */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
    public UCFloatButtonCreateException(String message) {
        super(message);
    }
}
