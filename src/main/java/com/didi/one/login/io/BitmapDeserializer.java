/*
 * Turns a captcha response stream into a BitmapWapper. It reads the whole body and reports
 * TYPE_ERROR when the trimmed text starts with "{" or when BitmapFactory cannot decode the bytes.
 * Otherwise it returns TYPE_NORMAL with the bitmap. Callers check getmType before using
 * getmBitmap, which is null for errors.
 */
package com.didi.one.login.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.didichuxing.foundation.io.AbstractDeserializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Reads the captcha answer: the image itself, or, when the server refuses, a JSON error instead
 * of an image, which gives an error wrapper.
 */
public class BitmapDeserializer extends AbstractDeserializer<BitmapDeserializer.BitmapWapper> {

    public BitmapDeserializer() {
        super();
    }

    public BitmapDeserializer(Type type) {
        super(type);
    }

    @Override
    public BitmapWapper deserialize(InputStream in) throws IOException {
        byte[] body = readAll(in);
        // The JSON test runs before decoding, so an error body never reaches BitmapFactory; only
        // the first non-blank character matters.
        if (new String(body, "UTF-8").trim().startsWith("{")) {
            return new BitmapWapper(BitmapWapper.TYPE_ERROR, null);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
        // decodeByteArray returns null for bytes it cannot read, including an empty body, and that
        // case also gives TYPE_ERROR.
        return bitmap == null ? new BitmapWapper(BitmapWapper.TYPE_ERROR, null) : new BitmapWapper(BitmapWapper.TYPE_NORMAL, bitmap);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads until end of stream (-1), so a read that returns 0 bytes does not end the loop
        // early.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * The captcha: TYPE_NORMAL with the image, or TYPE_ERROR without one.
     */
    public static class BitmapWapper {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_ERROR = 1;

        private final int mType;
        private final Bitmap mBitmap;
        public BitmapWapper(int type, Bitmap bitmap) {
            this.mType = type;
            this.mBitmap = bitmap;
        }

        public int getmType() {
            return mType;
        }

        public Bitmap getmBitmap() {
            return mBitmap;
        }
    }
}
