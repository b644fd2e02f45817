/*
 * Bottom sheet that reads the offer code, title and code format from its arguments. It shows the
 * code as text and also draws it as an image with ZXing's MultiFormatWriter. encode turns the
 * writer's bit matrix into a black-and-white bitmap, one pixel at a time. The done button
 * dismisses the sheet and finishes the hosting activity.
 */
package com.ce.android.base.app.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ce.android.base.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Shown after an offer is redeemed in store: the offer's code, as a QR code when its code format is
 * QRCODE and as a barcode otherwise, for the cashier to scan. Done closes the offer screen.
 */
public class UseOfferBottomSheetFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_use_offer_bottom_sheet, container, false);
        Bundle args = requireArguments();
        String code = args.getString("offer_code");
        ((TextView) view.findViewById(R.id.use_offer_title)).setText(args.getString("message_title"));
        TextView codeText = view.findViewById(R.id.use_offer_code_text);
        ImageView codeImage = view.findViewById(R.id.use_offer_code_image);
        // With no code, the text and the image are both hidden, leaving only the title and the
        // done button.
        if (code == null) {
            codeText.setVisibility(View.GONE);
            codeImage.setVisibility(View.GONE);
        } else {
            codeText.setText(code);
            // The match ignores case, so "qrcode" also selects QR. Any other format, or none, uses
            // CODE_128.
            boolean qr = "QRCODE".equalsIgnoreCase(args.getString("code_format"));
            try {
                // QR is drawn square at 600x600, and the linear barcode wide at 900x300.
                codeImage.setImageBitmap(encode(code, qr ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128,
                        qr ? 600 : 900, qr ? 600 : 300));
            } catch (WriterException e) {
                // If the writer cannot encode the code, only the image is hidden and the code
                // stays visible as text.
                codeImage.setVisibility(View.GONE);
            }
        }
        view.findViewById(R.id.use_offer_done_button).setOnClickListener(v -> {
            dismiss();
            // Dismissing and then finishing closes both the sheet and the offer screen behind it.
            requireActivity().finish();
        });
        return view;
    }

    private static Bitmap encode(String code, BarcodeFormat format, int width, int height) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(code, format, width, height);
        // The pixel array is in row-major order, at index y*width+x. For example, at width 900 the
        // point (2,1) is index 902.
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // The bitmap takes its width and height from the matrix, so they match the pixel array's
        // layout.
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
