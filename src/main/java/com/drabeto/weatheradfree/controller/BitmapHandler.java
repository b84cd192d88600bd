/*
 * Draws text into standalone bitmaps and makes tinted copies of drawable resources. Tinted icons
 * are cached as PNG files in a folder on external storage. getFromFile returns the cached file
 * when it exists and otherwise calls saveColoredImages, which tints the resource and writes it.
 * coloredImage tints without caching, and deleteCache empties the folder.
 */
package com.drabeto.weatheradfree.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import com.drabeto.weatheradfree.Typefaces;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class BitmapHandler {

    /**
     * Folder shared by saveColoredImages, getFromFile and deleteCache.
     */
    private static final String cachePath = Environment.getExternalStorageDirectory() + "/DrabetoNET/Cache/";

    /**
     * Returns a bitmap just big enough for the text plus scaled margins, or null when any step
     * throws. Sizes scale by AppUtil.getFontScale, so fontSize 20 at scale 1.5 draws at 30.
     */
    public Bitmap buildImage(String name, String fontName, int txtColor, int shadowColor, int shadowSize, int shadowX, int shadowY, int fontSize, boolean bold) {
        Bitmap mBitmap = null;

        try {
            int mFontSize = (int) (fontSize * AppUtil.getFontScale());
            Paint mPaint = new Paint();

            Typeface mTypeFace = null;

            try {
                mTypeFace = Typefaces.get(fontName);
            } catch (Exception ex) {
            }

            // A font name that is unknown or fails to load falls back to Helvetica.ttf.
            if (mTypeFace == null) {
                mTypeFace = Typefaces.get("Helvetica.ttf");
            }

            mPaint.setAntiAlias(true);
            mPaint.setTypeface(mTypeFace);
            mPaint.setColor(txtColor);
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setFakeBoldText(bold);
            mPaint.setShadowLayer(shadowSize, shadowX, shadowY, shadowColor);
            // Get text dimensions
            Rect mBounds = new Rect();
            // The bitmap is the measured text bounds plus these margins: bounds of 100 by 30 at
            // scale 1 give a 116 by 54 bitmap.
            int MARGIN_X = (int) (16 * AppUtil.getFontScale());
            int MARGIN_Y = (int) (24 * AppUtil.getFontScale());
            mPaint.getTextBounds(name, 0, name.length(), mBounds);
            // Create bitmap and canvas to draw to
            mBitmap = Bitmap.createBitmap(mBounds.width() + MARGIN_X, mBounds.height() + MARGIN_Y, Bitmap.Config.ARGB_8888);
            // Draw text to the Canvas
            Canvas mCanvas;
            mCanvas = new Canvas(mBitmap);

            // getTextBounds measures relative to the baseline, so the baseline is placed below the
            // text's own height plus half the vertical margin. For example, bounds bottom 8 and
            // height 30 with MARGIN_Y 24 put it at y 50 in a 54-pixel bitmap.
            float y_point = (mBounds.bottom + mBounds.height() + (MARGIN_Y / 2));
            // Font names containing kaushanscript drop the half margin, which raises that text by
            // MARGIN_Y / 2.
            if (fontName.toLowerCase(Locale.ENGLISH).contains("kaushanscript")) {
                y_point = mBounds.bottom + mBounds.height();
            }

            mCanvas.drawText(name, mBounds.left, y_point, mPaint);
            mCanvas.setDensity(0);
        } catch (Exception ex) {
            Log.e("buildImage", "", ex);
            mBitmap = null;
        }

        return mBitmap;
    }

    /**
     * Tints a resource by multiplying each colour channel by the target colour's channel over 255,
     * leaving alpha untouched. For colour 0xFF8040, red stays, green is scaled by 128/255 and blue
     * by 64/255. White pixels thus become that colour and black stays black.
     */
    public Bitmap coloredImage(int resId, int color) {
        Bitmap mutableBitmap = null;

        BitmapFactory.Options o1 = new BitmapFactory.Options();
        o1.inSampleSize = 1;
        Bitmap sourceBitmap = BitmapFactory.decodeResource(AppRef.getContext().getResources(), resId, o1);

        float redDst = Color.red(color);
        float greenDst = Color.green(color);
        float blueDst = Color.blue(color);
        float[] colorTransformData = new float[]{
            redDst / 255, 0, 0, 0, 0,
            0, greenDst / 255, 0, 0, 0,
            0, 0, blueDst / 255, 0, 0,
            0, 0, 0, 1, 0,};

        ColorMatrix colorTransform = new ColorMatrix();
        colorTransform.setSaturation(0);
        // set overwrites every matrix entry, so the filter uses only the tint values, not the
        // saturation step.
        colorTransform.set(colorTransformData);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorTransform);
        Paint creatorPaint = new Paint();
        creatorPaint.setColorFilter(colorFilter);
        // BitmapFactory returns an immutable bitmap by default, so a mutable ARGB_8888 copy is
        // made and the source recycled; the canvas then redraws that copy over itself through the
        // filter.
        mutableBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        sourceBitmap.recycle();
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.setDensity(0);
        canvas.drawBitmap(mutableBitmap, 0, 0, creatorPaint);

        return mutableBitmap;
    }

    /* used for caching colored icons */
    public Bitmap saveColoredImages(String fileName, int resId, int color) {
        Bitmap mutableBitmap = null;

        try {
            BitmapFactory.Options o1 = new BitmapFactory.Options();
            o1.inSampleSize = 1;
            Bitmap sourceBitmap = BitmapFactory.decodeResource(AppRef.getContext().getResources(), resId, o1);

            float redDst = Color.red(color);
            float greenDst = Color.green(color);
            float blueDst = Color.blue(color);
            float[] colorTransformData = new float[]{
                redDst / 255, 0, 0, 0, 0,
                0, greenDst / 255, 0, 0, 0,
                0, 0, blueDst / 255, 0, 0,
                0, 0, 0, 1, 0,};

            ColorMatrix colorTransform = new ColorMatrix();
            colorTransform.setSaturation(0);
            colorTransform.set(colorTransformData);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorTransform);
            Paint creatorPaint = new Paint();
            creatorPaint.setColorFilter(colorFilter);
            mutableBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            sourceBitmap.recycle();
            Canvas canvas = new Canvas(mutableBitmap);
            canvas.setDensity(0);
            canvas.drawBitmap(mutableBitmap, 0, 0, creatorPaint);

            try {
                File folder = new File(cachePath);
                boolean success = true;

                if (!folder.exists()) {
                    // mkdirs also creates missing parent folders; the file is written only if the
                    // folder exists or was made.
                    success = folder.mkdirs();
                }

                if (success) {
                    FileOutputStream out = new FileOutputStream(cachePath + fileName);
                    // PNG is lossless, so the quality value 100 has no effect.
                    mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    System.gc();
                }
            } catch (Exception ex) {
                Log.e("saveColoredImages", "", ex);
            }

        } catch (Exception ex) {
            mutableBitmap = null;
        }

        return mutableBitmap;
    }

    /**
     * The cache is keyed by fileName alone, so a cached file is returned even when color differs
     * from the one it was made with, until deleteCache clears it.
     */
    public Bitmap getFromFile(String fileName, int resId, int color) {
        Bitmap mutableBitmap = null;

        try {
            File imgFile = new File(cachePath + fileName);

            if (imgFile.exists()) {
                mutableBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            } else {
                mutableBitmap = saveColoredImages(fileName, resId, color);
            }

            System.gc();
        } catch (Exception ex) {
            Log.e("getFromFile", "", ex);
        }

        return mutableBitmap;
    }

    /**
     * Deletes each entry directly inside the folder but keeps the folder itself; a subfolder goes
     * only if it is empty, since File.delete fails on a non-empty directory.
     */
    public static void deleteCache() {
        try {
            File dir = new File(cachePath);

            if (dir.exists() && dir.isDirectory()) {
                String[] children = dir.list();

                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }

            System.gc();
        } catch (Exception ex) {
            Log.e("deleteCache", "", ex);
        }
    }
}
