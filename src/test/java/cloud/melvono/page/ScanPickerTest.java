/*
 * Drives the Scan and Picker bridge ops end to end. Each test sends an op through Bridge, takes
 * the activity the page started for a result, fakes what that activity returns, and checks the
 * javascript: answer carrying the op's result_id. Scanning runs the real ScanPage on a synthetic
 * camera frame. The picker tests write a small JPEG with writeJpeg and check the base64 answer
 * with assertPicture.
 */
package cloud.melvono.page;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cloud.melvono.Bridge;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanPickerTest {

    @Test
    public void scanReturnsTheCodeInTheCameraFrame() throws Exception {
        Bridge bridge = new Bridge();
        bridge.send("{\"op\":\"Scan\",\"result_id\":8}");
        ShadowActivity.IntentForResult started = shadowOf(bridge.page).getNextStartedActivityForResult();
        // setup runs through resume, so the camera is open and its preview callback is registered.
        ActivityController<ScanPage> scan = Robolectric.buildActivity(ScanPage.class, started.intent).setup();

        // an NV21 preview frame (640x480, the shadow camera's size): white, with a QR code
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 640*480 luminance bytes plus half as much again for chroma makes 460800 bytes. Filling
        // with 255 makes the Y plane white.
        java.util.Arrays.fill(frame, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode("meeting-room-7", BarcodeFormat.QR_CODE, 300, 300);
        // The 300x300 code is centred in the Y plane: (640-300)/2 gives 170 columns and
        // (480-300)/2 gives 90 rows. Each dark module sets luminance 0.
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                if (qr.get(x, y)) frame[(y + 90) * 640 + x + 170] = 0;
        // Delivers the frame directly to ScanPage.onPreviewFrame, which decodes it and finishes
        // the page.
        shadowOf(scan.get().camera).invokePreviewCallback(frame);

        assertTrue(scan.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
        // Pausing must release the camera and null the field.
        scan.pause();
        assertEquals(null, scan.get().camera);
        // The scan's result intent goes back to the bridge page, which answers the op with the
        // text under data.code.
        shadowOf(bridge.page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scan.get()).getResultIntent());
        JSONObject answer = bridge.answer();
        assertEquals(8, answer.getInt("result_id"));
        assertEquals("meeting-room-7", answer.getJSONObject("data").getString("code"));
    }

    private static void writeJpeg(File file) throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream, so the file is complete before the page reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void assertPicture(JSONObject answer, int resultId, String filename) throws Exception {
        JSONObject data = answer.getJSONObject("data");
        assertEquals(resultId, answer.getInt("result_id"));
        assertEquals("image/jpeg", data.getString("type"));
        assertEquals(filename, data.getString("filename"));
        byte[] jpeg = android.util.Base64.decode(data.getString("base64"), android.util.Base64.NO_WRAP);
        // size must equal the decoded byte count, so it describes the raw JPEG rather than the
        // base64 text.
        assertEquals(data.getInt("size"), jpeg.length);
        assertTrue(jpeg.length > 0);
    }

    @Test
    public void pickerCaptureReturnsCameraPicture() throws Exception {
        Bridge bridge = new Bridge();
        // capture "true" selects the camera path. The key_name is upper case here and lower case
        // in the gallery test, and both reach the image handling.
        bridge.send("{\"op\":\"Picker\",\"key_name\":\"IMAGE\",\"result_id\":9,\"params\":{\"capture\":\"true\"}}");
        ShadowActivity.IntentForResult started = shadowOf(bridge.page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri comes from the app's FileProvider authority, not from a plain file uri.
        assertEquals("cloud.bramezo.xcz.provider", output.getAuthority());

        // the camera app writes the picture where the provider's uri points
        File picture = new File(Environment.getExternalStorageDirectory(), "cloudapps/" + output.getLastPathSegment());
        writeJpeg(picture);
        shadowOf(bridge.page).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertPicture(bridge.answer(), 9, picture.getName());
    }

    @Test
    public void pickerGalleryReturnsPickedPicture() throws Exception {
        Bridge bridge = new Bridge();
        bridge.send("{\"op\":\"Picker\",\"key_name\":\"image\",\"result_id\":10}");
        ShadowActivity.IntentForResult started = shadowOf(bridge.page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());

        // a provider's picture with no file path behind it gets no answer, and no crash
        ShadowContentResolver.registerProviderInternal("cloud.photos", new FileProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
                cursor.addRow(new Object[]{"beach.jpg"});
                return cursor;
            }
        });
        Uri content = Uri.parse("content://cloud.photos/beach.jpg");
        shadowOf(bridge.page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(content));
        // Null here means the last loaded URL is still not a javascript: call, so the page gave no
        // answer.
        assertNull(bridge.lastUrl());

        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/holiday.jpg");
        writeJpeg(picture);
        // A file uri points straight at the picture, so this pick is answered with the file's
        // name.
        shadowOf(bridge.page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertPicture(bridge.answer(), 10, "holiday.jpg");
    }
}
