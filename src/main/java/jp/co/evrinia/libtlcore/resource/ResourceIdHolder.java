/*
 * Keeps one shared set of resource ids in a single instance; callers store ids through the setters
 * and read them back through getInstance.
 */
package jp.co.evrinia.libtlcore.resource;

public class ResourceIdHolder {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking and never returns null.
     */
    private static ResourceIdHolder instance = new ResourceIdHolder();
    /**
     * Each id reads 0 until its setter is called.
     */
    private int layoutId;
    private int drawableId;
    private int stringId;
    private int styleId;

    private ResourceIdHolder() {
    }

    public static ResourceIdHolder getInstance() {
        return instance;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}
