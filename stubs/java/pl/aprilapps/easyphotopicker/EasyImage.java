/*
 * Stand-in for the EasyImage photo picker library (not served by Maven Central): takes a photo
 * with the camera app (ACTION_IMAGE_CAPTURE writing to a new file in the cache directory) or picks
 * one with ACTION_GET_CONTENT image/*, and hands the result to Callbacks as a File; a picked
 * content Uri is copied into a cache file first. The pending request survives the activity being
 * recreated (kept in shared preferences).
 *
 * The camera's output is given as a file: Uri. A real device would need a FileProvider declared
 * in the manifest for the camera app to write there.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static final int REQ_TAKE_PICTURE = 0x3A71;

    public static final int REQ_PICK_PICTURE_FROM_GALLERY = 0x3A72;

    private static final String PREFS = "pl.aprilapps.easyphotopicker";

    private static final String KEY_TYPE = "type";

    private static final String KEY_PHOTO = "last_photo";

    private static final String DIRECTORY = "EasyImage";

    private EasyImage() {
    }

    /**
     * Starts the camera app to take a photo into a new file in the cache directory.
     *
     * @param type any number, handed back to the callbacks
     */
    public static void openCamera(Activity activity, int type) {
        File photo;
        try {
            photo = File.createTempFile("photo_", ".jpg", directory(activity));
        } catch (IOException e) {
            throw new IllegalStateException("Could not create a file for the photo", e);
        }
        prefs(activity).edit().putInt(KEY_TYPE, type).putString(KEY_PHOTO, photo.getAbsolutePath()).commit();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQ_TAKE_PICTURE);
    }

    /**
     * Starts a picker for an existing image.
     *
     * @param type any number, handed back to the callbacks
     */
    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).commit();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    /**
     * Handles the result of openCamera or openGallery; results of other requests are ignored.
     * Callbacks run before this returns.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_TAKE_PICTURE && requestCode != REQ_PICK_PICTURE_FROM_GALLERY) {
            return;
        }
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        if (requestCode == REQ_TAKE_PICTURE) {
            if (resultCode != Activity.RESULT_OK) {
                // The photo's file stays known to lastlyTakenButCanceledPhoto.
                callbacks.onCanceled(ImageSource.CAMERA, type);
                return;
            }
            String path = prefs.getString(KEY_PHOTO, null);
            prefs.edit().remove(KEY_PHOTO).commit();
            File photo = path == null ? null : new File(path);
            if (photo != null && photo.length() > 0) {
                callbacks.onImagePicked(photo, ImageSource.CAMERA, type);
            } else {
                callbacks.onImagePickerError(new IOException("The camera did not save a photo"), ImageSource.CAMERA, type);
            }
        } else {
            if (resultCode != Activity.RESULT_OK) {
                callbacks.onCanceled(ImageSource.GALLERY, type);
                return;
            }
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                callbacks.onImagePickerError(new IOException("No image was picked"), ImageSource.GALLERY, type);
                return;
            }
            File copy;
            try {
                copy = copyToCache(activity, uri);
            } catch (IOException | RuntimeException e) {
                callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
                return;
            }
            callbacks.onImagePicked(copy, ImageSource.GALLERY, type);
        }
    }

    /**
     * The file of the last camera photo whose taking was cancelled, or null; forgotten once
     * returned.
     */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        SharedPreferences prefs = prefs(context);
        String path = prefs.getString(KEY_PHOTO, null);
        if (path == null) {
            return null;
        }
        prefs.edit().remove(KEY_PHOTO).commit();
        File photo = new File(path);
        return photo.exists() ? photo : null;
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        String extension = null;
        try {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } catch (RuntimeException unknownType) {
            // a provider that does not know the type: the copy gets the extension .jpg
        }
        File copy = File.createTempFile("picked_", "." + (extension == null ? "jpg" : extension), directory(context));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("Could not open " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            copy.delete();
            throw e;
        }
        return copy;
    }

    private static File directory(Context context) throws IOException {
        File directory = new File(context.getCacheDir(), DIRECTORY);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Could not create " + directory);
        }
        return directory;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
