/*
 * Builds a flat toolbar button with blue 16sp text on a transparent background. It is 40dp tall
 * and has 10px margins in a LinearLayout.
 */
package cloud.melvono.widget.button;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import cloud.melvono.util.DensityUtil;
import cloud.melvono.xui.R;

public class TopButton extends Button {
    
    /**
     * Pixel height derived once from 40dp. setIcon reuses it for both width and height.
     */
    int size=0;

    public TopButton(Context page) {
        super(page);
        size= DensityUtil.dip2px(page,40);
        setTextSize(16);
        setTextColor(getResources().getColor(R.color.textBlue));
        setBackgroundColor(getResources().getColor(R.color.transparent));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size);
        lp.setMargins(10, 10, 10, 10);
        this.setLayoutParams(lp);
    }


    public void setIcon(int rid){
        setBackgroundResource(rid);
        // The new params replace the constructor's, so the button loses its 10px margins and
        // becomes a square.
        this.setLayoutParams(new LinearLayout.LayoutParams(size,size));
    }
}
