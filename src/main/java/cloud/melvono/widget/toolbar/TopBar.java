/*
 * Title bar view that inflates its layout into itself and keeps references to the back button, the
 * title label, the toolbar row and a divider line. Every constructor calls init, so these
 * references are set before any setter or getter runs. Callers configure the bar by setting the
 * title text, copying a FastButton's title and listener onto the back button, or appending
 * TopButtons to the toolbar row.
 */
package cloud.melvono.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cloud.melvono.widget.button.FastButton;
import cloud.melvono.widget.button.TopButton;
import cloud.melvono.xui.R;

public class TopBar extends RelativeLayout{
    private Button btnBack;
    private LinearLayout viewToolbar;
    private TextView labTitle;
    private View widget_titlebar_line;
    
    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopBar(Context context) {
        super(context);
        init(context);
    }
    public void init(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // Passing this as the root attaches the inflated views to this layout, which lets the
        // findViewById calls below find them.
        inflater.inflate(R.layout.widget_titlebar, this); 
        btnBack=findViewById(R.id.btn_back);
        viewToolbar=findViewById(R.id.view_toolbar);
        labTitle=findViewById(R.id.lab_title);
        widget_titlebar_line= findViewById(R.id.widget_titlebar_line);
    }
    
    public void setTitle(String title) {
        labTitle.setText(title);
    }
    public Button getLeftButton() {
        return btnBack;
    }
    public View getLine() {
		return widget_titlebar_line;
	}
    /**
     * Only the title and the listener are copied; the FastButton's icon, tag and badge are not
     * used.
     */
    public void setLeftButton(FastButton btn){
        this.btnBack.setText(btn.getTitle());
        this.btnBack.setOnClickListener(btn.getOnClickListener());
    }
    public void addButton(TopButton btn){
        // Buttons appear in the row in the order they are added.
        this.viewToolbar.addView(btn);
    }
    public LinearLayout getViewToolbar() {
        return viewToolbar;
    }
    public TextView getLabTitle() {
        return labTitle;
    }
    public void setLabTitle(TextView labTitle) {
        // Replaces only the stored reference and leaves the displayed view unchanged. Later
        // setTitle calls write to the new TextView.
        this.labTitle = labTitle;
    }
}
