/*
 * Lets RestTemplate read image replies as Bitmap and send a Bitmap as a request body. The media
 * types given to the constructor decide which content types the converter is tried for, and
 * supports limits it to Bitmap and its subclasses. Reading decodes the body stream, and writing
 * compresses the bitmap into the output stream.
 */
package com.ce.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * Reads image responses into a {@link Bitmap} and writes a Bitmap as PNG (JPEG when the request
 * asks for it).
 */
public class BitMapMessageConverter extends AbstractHttpMessageConverter<Bitmap> {

    public BitMapMessageConverter() {
        super(MediaType.IMAGE_PNG, MediaType.IMAGE_JPEG, MediaType.IMAGE_GIF, new MediaType("image", "*"));
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        return Bitmap.class.isAssignableFrom(clazz);
    }

    @Override
    protected Bitmap readInternal(Class<? extends Bitmap> clazz, HttpInputMessage inputMessage) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(inputMessage.getBody());
        // decodeStream returns null when BitmapFactory cannot decode the bytes; throwing here
        // keeps a null from reaching the caller as a result.
        if (bitmap == null) {
            throw new HttpMessageNotReadableException("Response body is not a decodable image", inputMessage);
        }
        return bitmap;
    }

    @Override
    protected void writeInternal(Bitmap bitmap, HttpOutputMessage outputMessage) throws IOException {
        // Only an image/jpeg content type chooses JPEG; a missing content type or any other type
        // falls back to PNG.
        boolean jpeg = MediaType.IMAGE_JPEG.includes(outputMessage.getHeaders().getContentType());
        // Quality 100 is the highest JPEG quality; PNG is lossless and ignores the quality value.
        bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, outputMessage.getBody());
    }
}
