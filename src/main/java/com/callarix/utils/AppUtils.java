package com.callarix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.callarix.R;
import com.callarix.core.util.BSLogger;
import com.callarix.helper.BSErrorDialog;
import com.callarix.helper.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

/**
 * <p> Utility class to handle different utility functions</p>
 */

public class AppUtils {

    /**
     * Request code passed to requestPermissions below; the activity's result callback must compare
     * against this same value, 10.
     */
    public static final int RequestPermissionCode = 10;
    private static final String LOG_TAG = AppUtils.class.getSimpleName();
    /**
     * Cached sizes, where 0 means not yet measured. Once set they are never refreshed, so a later
     * rotation or resize is not reflected.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    /**
     * <p>utility function to hide Keyboard In Case Keyboard is open
     *
     * @param activity current which currently open
     *                 return void
     */
    public static void hideKeyboard(Activity activity) {
        // Does nothing when there is no input service or no focused view, because the window token
        // comes from the focused view.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        if (imm != null && activity.getCurrentFocus() != null) {
            View view = activity.getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * <p>utility function to hide Keyboard In Case Keyboard is open
     *
     * @param context current context of activity
     *                return void
     */
    public static void hideKeyboard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown. editText must not be null.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * <p>utility function to Open Keyboard
     *
     * @param context current context of activity
     *                return void
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles, so a keyboard that is already open may be closed rather than shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    /**
     * <p>utility function to Open Keyboard
     *
     * @param context current context of activity
     *                return void
     */
    public static void showKeyboard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The request only takes effect when the view is focused and attached to a window.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * <p>utility function to check entered email correct or not
     *
     * @param target whose need to perform validation
     *               boolean returns true if correct other wise false
     */
    public static boolean isEmailValid(String target) {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher matcher = pattern.matcher(target);
        return matcher.matches();
    }

    /**
     * <p>utility function to check Netwrok and Internet connection
     *
     * @param context context of Current Activity where function need to perform
     *                boolean returns true if connected other wise false
     */
    public static boolean isOnline(Context context) {

        try {
            // Any failure, including a missing service, returns false. A network that is still
            // connecting already counts as online, so true does not promise a working connection.
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * <p>utility function to check Url is valid or not
     *
     * @param url whose need to perform validation
     *            boolean returns true if correct other wise false
     */
    public static boolean isValidUrl(String url) {
        // The url is lowercased before matching; a null url throws.
        return Patterns.WEB_URL.matcher(url.toLowerCase()).matches();
    }

    /**
     *
     * @param context wherefromContext to show toast message
     * @param msg message to display in toast message pop up
     * @param lenghtLong boolean for long and short message
     *                   return void
     */
    public static void showToast(Context context, String msg, boolean lenghtLong) {
        Toast.makeText(context, msg, lenghtLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * get the screen Height of device
     * @return screen height
     */
    public static int getScreenHeight(Context context) {
        // The first call measures and caches the value; later calls ignore context.
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        return screenHeight;
    }

    /**
     * get the screen Width of device
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        return screenWidth;
    }

    /**
     * Convert dp to pixel
     *
     * @param dp return pixel in integer
     * @return convert pixel
     */
    public static int dpToPx(int dp) {
        // Uses the system density, and the cast truncates: 3 dp at density 1.5 is 4.5, returned as
        // 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * <p>utility function to Load Image Using picasso library
     *
     * @param context         wherefromContext to load image
     * @param url             of image to load
     * @param imageView       image to placed on
     * @param defaultResId    resources to show if not able to load image
     * @param isForDimendtion true if need to apply dimension
     * @param width           width of image
     * @param height          height of image
     *                        return void
     */
    public static void loadImage(final Context context, String url, final ImageView imageView, int defaultResId, boolean isForDimendtion, int width, int height) {
        // When width and height are both 0, the image loads at its natural size. Otherwise it is
        // resized, and isForDimendtion picks whether width and height are pixels or dimension
        // resource ids. A null or empty url shows defaultResId without loading.
        if (url != null && !TextUtils.isEmpty(url) && height == 0 && width == 0) {
            Picasso.get()
                    .load(url)
                    .placeholder(defaultResId)
                    .error(defaultResId)
                    .transform(new RoundedTransformation(1, context.getResources().getDimensionPixelOffset(R.dimen._4sdp),
                            context.getResources().getColor(R.color.white)))
                    .into(imageView);
        } else if (url != null && !TextUtils.isEmpty(url)) {
            if (!isForDimendtion) {
                Picasso.get().load(url).placeholder(defaultResId).error(defaultResId).resize(width, height)
                        .transform(new RoundedTransformation(1, context.getResources().getDimensionPixelOffset(R.dimen._4sdp),
                                context.getResources().getColor(R.color.white)))
                        .into(imageView);
            } else {
                Picasso.get().load(url).placeholder(defaultResId).error(defaultResId).resizeDimen(width, height)
                        .transform(new RoundedTransformation(1, context.getResources().getDimensionPixelOffset(R.dimen._4sdp),
                                context.getResources().getColor(R.color.white)))
                        .into(imageView);
            }
        } else {
            imageView.setImageResource(defaultResId);
        }
    }

    /**
     * <p>utility function to Show Custom Dialog and finish the activity when its button is clicked
     *
     * @param context       wherefromContext to show dialog
     * @param error_message message to display of dialog
     *                      return void
     */
    public static void showDialog(final Context context, String error_message) {
        // The context must be an Activity, because the click handler casts it in order to finish
        // it. Finishing only happens on OK.
        BSErrorDialog.showDialog(context, context.getString(R.string.app_user_registration_network_error_title), error_message, context.getString(R.string.ok), context.getString(R.string.no), false, false, 1, new BSErrorDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(int tag, int dialogButton) {
                if (dialogButton == BSErrorDialog.BUTTON_OK) {
                    BSLogger.e(LOG_TAG, " :: NetworkCommunicationErrorDialog : EXITING :: ");
                    ((Activity)context).finish();
                }
            }
        }).show();
    }

    /**
     * <p>utility function to checking Camera, Read, Write permission is enable or not
     *
     * @param appContext context to check if permission is checked or not
     * @return boolean returns true if permission is checked other wise false
     */

    public static boolean CheckingPermissionIsEnabledOrNot(Context appContext) {
        // The required set depends on the API level. Below 33 it is camera plus read and write
        // external storage; from 33 it is camera plus READ_MEDIA_IMAGES. Keep this in line with
        // RequestMultiplePermission.
        int FirstPermissionResult = ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Checked on every level but only consulted from API 33 on.
        int fourth_permission=  ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.READ_MEDIA_IMAGES);

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU){
            return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                    SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                    ThirdPermissionResult == PackageManager.PERMISSION_GRANTED;
        }else{
            return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                    fourth_permission == PackageManager.PERMISSION_GRANTED ;
        }



    }


    /**
     * <p>utility function to Request Permission
     *
     * @param context context of current activity
     *                return void
     */
    public static void RequestMultiplePermission(Context context) {
        // Uses the same per-level sets as CheckingPermissionIsEnabledOrNot. The context must be an
        // Activity or the cast throws.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU){
            ActivityCompat.requestPermissions((Activity) context, new String[]
                    { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE }, RequestPermissionCode);
        }else{
            ActivityCompat.requestPermissions((Activity) context, new String[]
                    { Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES }, RequestPermissionCode);
        }

    }

    /**
     * <p>utility function to Permission denied dialog show and exit app
     *
     * @param context context of current activity
     *                return void
     */
    public static void PermissionDeniedExitDialog(final Context context) {
        // As in showDialog, the context must be an Activity, and it finishes only on OK.
        BSErrorDialog.showDialog(context, context.getString(R.string.app_permission_dialog_title), context.getString(R.string.app_permission_required), context.getString(R.string.ok), context.getString(R.string.no),
                false, false, 1, new BSErrorDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int tag, int dialogButton) {
                        if (dialogButton == BSErrorDialog.BUTTON_OK) {
                            BSLogger.e(LOG_TAG, " :: PermissionDeniedExitDialog : EXITING :: ");
                            ((Activity) context).finish();
                        }
                    }
                }).show();

    }

    /**
     * Saves the bitmap as a PNG in the shared Pictures area. Failures inside are logged and thrown
     * on as FileNotFoundException.
     */
    public static void saveMediaToStorage(Context context, Bitmap bitmap) throws FileNotFoundException {
        //Generating a file name
        File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(pictureDirectory, AppConstant.QRCODE_FILE_NAME);

        try {
            // Removes a file of the same name left at the direct Pictures path.
            if (file.exists()) file.delete();
            ContentResolver resolver = context.getContentResolver();

            // From API 29, writing goes through MediaStore into Pictures/CallaRix instead of a
            // direct file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BSLogger.d(LOG_TAG, "in saveMediaToStorage Android >=Q");

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, "callarix");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "CallaRix");

                Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri insertUri = resolver.insert(externalUri, values);
                try (OutputStream fos = resolver.openOutputStream(insertUri)) {
                    // PNG is lossless, so the quality value 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
            } else {
                BSLogger.d(LOG_TAG, "in saveMediaToStorage Android <Q");
                File pictureDirectory1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File fileimage = new File(pictureDirectory1, AppConstant.QRCODE_FILE_NAME);
                if (fileimage.exists()) fileimage.delete();

                File newfileimage = new File(pictureDirectory1, AppConstant.QRCODE_FILE_NAME);

                OutputStream fos;
                fos = new FileOutputStream(newfileimage);

                // Writes the file directly. The insertImage call after closing takes the bitmap,
                // not this path, so its gallery entry is a separate copy.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // registered media content
                MediaStore.Images.Media.insertImage(resolver, bitmap, AppConstant.QRCODE_FILE_NAME, null);

            }


        } catch (Exception e) {
            // Logged, then passed on so that the caller reports the failure.
            BSLogger.d(LOG_TAG, "Error saving QR Code" + e.getMessage());
            throw new FileNotFoundException("Error saving QR Code: " + e.getMessage());
        }

    }



}
