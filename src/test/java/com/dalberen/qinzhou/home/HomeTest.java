/*
 * Runs three home-side screens against the test backend: the hospital introduction loading its
 * text, the upgrade manager's dialog for a forced version, and the QR capture screen decoding a
 * preview frame. The QR test builds the luminance frame itself from a ZXing BitMatrix and calls
 * onPreviewFrame directly, so no camera image is involved.
 */
package com.dalberen.qinzhou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.download.UpgradeParam;
import com.dalberen.qinzhou.download.DeerUpgradeCallback;
import com.dalberen.qinzhou.download.DownloadMainManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hospital's page, the QR scan and the forced upgrade, against the backend stand-in. */
public class HomeTest extends AppTestBase {

	@Test
	public void hospitalIntroductionShowsTheHospitalsInfo() {
		HospitalIntroduceActivity intro = Robolectric.buildActivity(HospitalIntroduceActivity.class).setup().get();
		TextView bus = intro.findViewById(R.id.hospital_bus_line);
		// The text arrives from the backend asynchronously, so the test waits for the bus line
		// before reading the guide.
		await(() -> bus.getText().toString().contains("公交"));
		assertTrue(((TextView) intro.findViewById(R.id.hospital_in_guide)).getText().toString().contains("产科门诊"));
	}

	@Test
	public void aForcedUpgradeCannotBeIgnored() {
		Activity host = Robolectric.buildActivity(HospitalIntroduceActivity.class).setup().get();
		UpgradeParam param = new UpgradeParam("0.9", "1.0", "1.1", "app-1.1.apk", "");
		// No wait follows check, so its dialog must already be the latest alert when the next line
		// reads it.
		new DownloadMainManager(host, param, new DeerUpgradeCallback(host)).check();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		View ignore = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		// A forced upgrade offers no ignore choice: the neutral button is absent or hidden. For
		// the TYPE_NONE check that follows, "1.10" has to count as newer than "1.9", which holds
		// only if versions are compared part by part as numbers.
		assertTrue(ignore == null || ignore.getVisibility() != View.VISIBLE);
		// a version that is the newest one asks nothing
		assertEquals(UpgradeParam.TYPE_NONE, new UpgradeParam("1.10", "1.0", "1.9", "", "").getUpgradeType());
	}

	@Test
	public void aScannedQrCodeIsHandedBack() throws Exception {
		HCaptureActivity capture = Robolectric.buildActivity(HCaptureActivity.class).setup().get();
		int size = 200;
		BitMatrix code = new QRCodeWriter().encode("MAC:00:11:22:33:44:55", BarcodeFormat.QR_CODE, size, size);
		// An NV21 preview buffer holds width × height luminance bytes followed by half as many
		// chroma bytes: 200 × 200 × 3 / 2 = 60000. Only the luminance plane is written, with black
		// modules as 0 and white as 255.
		byte[] frame = new byte[size * size * 3 / 2];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				frame[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		Camera camera = Camera.open();
		Camera.Parameters params = camera.getParameters();
		// The preview size is set to 200 × 200 so the camera parameters passed to onPreviewFrame
		// match the buffer.
		params.setPreviewSize(size, size);
		camera.setParameters(params);
		capture.onPreviewFrame(frame, camera);
		// A successful decode finishes the screen with RESULT_OK and puts the decoded text under
		// scanning_qr_code_data.
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("MAC:00:11:22:33:44:55", shadowOf(capture).getResultIntent().getStringExtra("scanning_qr_code_data"));
	}
}
