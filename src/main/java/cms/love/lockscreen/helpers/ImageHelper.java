package cms.love.lockscreen.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {

    /**
     * Source value of decodeSampledBitmapFromResource for a photo the camera wrote to a file.
     */
    public static final int SOURCE_CAMERA = 0;

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * A new empty file for the camera to write into, in the Pictures folder of the app's external
     * files, which the FileProvider of the manifest covers.
     */
    public static File createCameraFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            throw new IOException("no folder for the camera's picture");
        }
        return File.createTempFile("camera_", ".jpg", dir);
    }

    /**
     * Decodes the camera's file at path (source 0) or the gallery's uri (source 1), sampled down
     * by a power of two while the picture stays at least reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(Uri uri, int reqWidth, int reqHeight, int source, String path, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, source, path, context, options);

        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(uri, source, path, context, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + (source == SOURCE_CAMERA ? path : uri));
        }
        return bitmap;
    }

    private static Bitmap decode(Uri uri, int source, String path, Context context, BitmapFactory.Options options) throws IOException {
        if (source == SOURCE_CAMERA) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
