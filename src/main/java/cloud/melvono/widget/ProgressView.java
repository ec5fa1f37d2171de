/*
 * Relative layout whose only code passes the context to its parent constructor.
 */
package cloud.melvono.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 自定义的 progressbar
 */

public class ProgressView extends RelativeLayout {
    public ProgressView(Context context) {
        super(context);
    }
}
