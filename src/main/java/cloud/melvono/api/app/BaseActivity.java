package cloud.melvono.api.app;

import android.app.Activity;

/**
 * Base of every page of the app; BasePage builds its shell on it.
 */
public class BaseActivity extends Activity {
}
