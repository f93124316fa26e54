/*
 * Handles the outcome of a barcode scan by extending CaptureActivity. A QR code returns its text
 * to the caller with RESULT_OK, while any other format closes the screen without setting a result.
 */
package com.dalberen.qinzhou.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalberen.hospital.qrcode.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class HCaptureActivity extends CaptureActivity {

    @Override
    protected void handleResult(Result rawResult, CharSequence displayContents) {
        try {
            // Null or empty contents become "", so toString below never sees null and an empty QR
            // code comes back as an empty string.
            if (TextUtils.isEmpty(displayContents)) {
                displayContents = "";
            }
            if (BarcodeFormat.QR_CODE.equals(rawResult.getBarcodeFormat())) // 扫描二维码
            {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads the scanned text under this key.
                bundle.putString("scanning_qr_code_data", displayContents.toString());
                data.putExtras(bundle);

                setResult(RESULT_OK, data);
                finish();
            } else // 扫描非二维形码
            {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
