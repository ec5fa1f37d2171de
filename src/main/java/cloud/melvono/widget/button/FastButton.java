/*
 * Describes a toolbar button as plain data with no view of its own. It holds a title, an optional
 * icon given either as a string or as a resource id, a click listener, and free tag and badge
 * values. TopBar.setLeftButton reads only the title and the listener from it.
 */
package cloud.melvono.widget.button;

import android.view.View;

public class FastButton {
    private String title;
    private View.OnClickListener listener;
    public String icon;
    /**
     * -1 means there is no resource icon. Only the Integer-rid constructor replaces it.
     */
    public int iconRid = -1;//默认是没有的
    public Object tag;
    public Integer badge;

    public FastButton(String title) {
        this.title = title;
    }

    public FastButton(String title, View.OnClickListener listener) {
        this.title = title;
        this.listener = listener;
    }

    /**
     * rid is unboxed into the int field, so passing a null Integer throws a NullPointerException.
     */
    public FastButton(String title, Integer rid, View.OnClickListener listener) {
        this.title = title;
        this.iconRid = rid;
        this.listener = listener;
    }

    public FastButton(String title, String icon, View.OnClickListener listener) {
        this.title = title;
        this.icon = icon;
        this.listener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public View.OnClickListener getOnClickListener() {
        return this.listener;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconRid() {
        return iconRid;
    }
}
