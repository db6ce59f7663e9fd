/*
 * Results for the native pick callback, each sent as its fixed integer through toInteger.
 */
package jp.co.evrinia.libtlcore.image.picker;

public enum PickResult {
    UNDEFINED(0),
    SUCCESS(1),
    CANCEL(2),
    NOT_AVAILABLE(3),
    ERROR(4),
    SIZE(5);

    private PickResult(int val) {
        intValue = val;
    }

    private final int intValue;

    public int toInteger() {
        return intValue;
    }
}
