package com.selvenia.bokoredo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: pictures and folders on disk, and waiting for background work. */
public final class TestSupport {

    public static File pdfFolders() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "pdf_folders");
    }

    /** JPEG bytes of a picture of the given size and colour. */
    public static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A folder with original/ and preview/ holding one JPEG page per colour: 0.png, 1.png... */
    public static File folder(String name, int... colors) throws IOException {
        File folder = new File(pdfFolders(), name);
        for (String part : new String[]{"original", "preview"}) {
            File dir = new File(folder, part);
            dir.mkdirs();
            for (int i = 0; i < colors.length; i++) {
                try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".png"))) {
                    out.write(jpeg(part.equals("original") ? 400 : 100, part.equals("original") ? 600 : 150, colors[i]));
                }
            }
        }
        return folder;
    }

    public static final int[] PAGE_COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Runs the main looper until the condition holds, letting background threads work between. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets running view animations end, so that their listeners fire. */
    public static void endAnimations() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }
}
