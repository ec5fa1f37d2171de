package cloud.melvono.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import cloud.melvono.page.BasePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    @Test
    public void recognisedTextIsInsertedAtTheCursor() {
        BasePage page = Robolectric.buildActivity(BasePage.class).setup().get();
        EditText field = new EditText(page);
        field.setText("Hello ");
        // The cursor sits at offset 6, just after "Hello ", which is where the recognised text
        // must be inserted.
        field.setSelection(6);
        new IFLYTEKVoiceInput().recognition(page, field);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText heard = (EditText) shadowOf(dialog).getView();
        heard.setText("world again");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello world again", field.getText().toString());
    }

    @Test
    public void parseIatResultJoinsFirstCandidates() {
        // Each ws entry may hold several cw candidates, and only the first of each is kept. So the
        // second candidate of the first entry is dropped.
        String result = "{\"sn\":2,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"今天\"},{\"w\":\"金天\"}]},{\"cw\":[{\"w\":\"天气\"}]},{\"cw\":[{\"w\":\"很好\"}]}]}";
        assertEquals("今天天气很好", JsonParser.parseIatResult(result));
    }
}
