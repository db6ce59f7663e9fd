/*
 * Holds, in one process-wide instance, resource names that the notification code puts into alarm
 * Intents for the receiver to resolve. The values start as null and are set by callers.
 * LocalNotificationManager reads the app-name string and the two drawable names each time it
 * builds an Intent, and the receiver drops broadcasts where any of them is null, so they must be
 * set before scheduling.
 */
package jp.co.evrinia.libtlcore.resource;

public class ResourceNameHolder {

    private static ResourceNameHolder holder = new ResourceNameHolder();

    public static ResourceNameHolder getInstance() {
        return holder;
    }

    private ResourceNameHolder() {
    }

    private String stringAppId;

    public String getStringAppId() {
        return this.stringAppId;
    }

    public void setStringAppId(String id) {
        this.stringAppId = id;
    }

    private String stringAppName;

    public String getStringAppName() {
        return this.stringAppName;
    }

    public void setStringAppName(String val) {
        this.stringAppName = val;
    }

    private String drawableIcon;

    public String getDrawableIcon() {
        return this.drawableIcon;
    }

    public void setDrawableIcon(String val) {
        this.drawableIcon = val;
    }

    private String drawableIcStatNotify;

    public String getDrawableIcStatNotify() {
        return drawableIcStatNotify;
    }

    public void setDrawableIcStatNotify(String drawableIcStatNotify) {
        this.drawableIcStatNotify = drawableIcStatNotify;
    }
}
