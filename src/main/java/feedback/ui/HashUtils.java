/*
 * One hash step. Integer.hashCode(v) is v, so combineHash(3, 10, 31) = 403.
 */
package feedback.ui;

public final class HashUtils {
    public static int combineHash(int value, int result, int prime) {
        return (Integer.hashCode(value) + result) * prime;
    }
}
