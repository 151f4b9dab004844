/*
 * Builder-style image shrinker: set the width, height and quality, then call
 * compressToFileAsFlowable, which does the work only when subscribed. It reads the bounds first
 * and picks a power-of-two sample size. It then decodes, scales down exactly if the image is still
 * too big, and writes the JPEG.
 */
package com.cyrovia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.Flowable;

/**
 * Shrinks an image to fit the maximum width and height and saves it again as a JPEG of the given
 * quality, under the same name in the cache folder "images".
 */
public class Compressor {
    private final File destinationDirectory;
    /**
     * Each value starts at 0. Both maximum sizes must be set to positive values before
     * compressing, because the loop and the scale divide by them or against them.
     */
    private int maxWidth, maxHeight, quality;

    public Compressor(Context context) {
        destinationDirectory = new File(context.getCacheDir(), "images");
    }

    public Compressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Compressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Compressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Flowable<File> compressToFileAsFlowable(File imageFile) {
        // fromCallable defers compressToFile until subscription, and an IOException it throws
        // reaches onError. The stream emits at most one file, on whatever scheduler the caller
        // chooses.
        return Flowable.fromCallable(() -> compressToFile(imageFile));
    }

    private File compressToFile(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight only and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // Decode at the largest power-of-two reduction that still covers the maximum size.
        options.inSampleSize = 1;
        // Example: a 4000x3000 source with max 1000x750 goes to 2 (2000x1500 still fits), then to
        // 4 (1000x750 fits). It stops there, since 500x375 is too small, so it decodes at
        // 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth && options.outHeight / (options.inSampleSize * 2) >= maxHeight)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // decodeFile returns null for an unreadable or non-image file, and this throw turns that
        // into an error on the Flowable.
        if (bitmap == null)
            throw new IOException("Not an image: " + imageFile);
        // The smaller ratio fits both limits and keeps the aspect ratio. For 1200x800 with max
        // 1000x750, min(0.833, 0.9375) gives 0.833, so the result is 1000x667. A scale of 1 or
        // more leaves the image as is, so it is never enlarged.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1)
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        // Creates the images folder the first time; if it already exists, nothing changes.
        destinationDirectory.mkdirs();
        // The output keeps the source's name, so two sources with the same name write to the same
        // output file, and the later one replaces the earlier.
        File file = new File(destinationDirectory, imageFile.getName());
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }
}
