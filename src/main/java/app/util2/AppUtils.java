/*
 * Static helpers shared across the app's screens. They convert flags between "t"/"f" strings,
 * booleans and ints, and they read and write a private SharedPreferences file named "Secure_Data":
 * savePref, getPrefOrZero and getPrefOrNo use it, and clearPrefs empties it. They also show
 * one-button dialogs and toasts, start camera capture, decode, rotate and compress bitmaps, and
 * add user credentials and a device id to request parameters. getUniqueId falls back to a random
 * id kept in that same preferences file, so clearPrefs also discards that id. The many public
 * static fields hold mutable state for the whole process and are lost when it ends.
 */
package app.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;

import app.common.ResourceIdsLayout;
import app.common.ResourceIdsPrimary;
import app.household.OtherFieldsDao;
import app.household.UserTable;
import app.model.Indicator;
import app.model.Person;

public abstract class AppUtils {

    /**
     * Last-used location codes and names are held in static fields, so every caller shares them
     * and they last only as long as the process.
     */
    public static String previousDistrictCodes;
    public static String previousStateCodes;
    public static int syncOpenType;
    public static String previousVillageCodes;
    public static String previousVillageNames;
    public static String previousTehsilCodes;
    /**
     * Elements are untyped, so anything pushed comes back as Object.
     */
    public static Stack navigationStack = new Stack();
    public static boolean pendingRequest = false;
    public static boolean syncing = false;
    public static String publicAppPackage = "com.example.fieldpublic";
    public static String adminAppPackage = "com.example.fieldadmin";
    public static int basicSubjectHeadId = 9;
    public static int previewSubjectHeadId = 11;
    public static boolean debugEnabled = false;

    /**
     * Only the exact lowercase string "t" is true, so "T", "true" and "1" are false, and a null
     * value throws.
     */
    public static boolean isTrue(String value) {
        return value.equals("t");
    }

    public static long lastVisitCode = 0;

    /**
     * Uses the same test as isTrue and returns 1 or 0; boolToFlag maps back to "t"/"f".
     */
    public static int toIntFlag(String value) {
        return (value.equals("t") ? 1 : 0);
    }

    /**
     * Builds the id from the device serial followed by ANDROID_ID. If reading them throws, for
     * example when the app may not read the serial, it uses the id stored under "UniqueId"
     * instead. A missing key reads as "0", and only in that case is a new id made and saved.
     * Example: if the two word lists start with "Abcde" and "Bxyzq", the id is "AbcdeBxyzq".
     */
    public static String getUniqueId(Context context) {
        String uniqueId = "";
        try {
            String serial = "" + Build.getSerial();
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uniqueId = serial + androidId;
        } catch (Exception exception) {
            exception.printStackTrace();
            uniqueId = getPrefOrZero(context, "UniqueId");
            if (uniqueId.compareTo("0") == 0) {
                // generateRandomStrings is called twice, so each half comes from its own list of
                // 50 words and is the alphabetically first word of that list.
                uniqueId = AppUtils.generateRandomStrings().get(0) + "" + AppUtils.generateRandomStrings().get(1);
                AppUtils.savePref(context, "UniqueId", uniqueId);
            }
        }
        Log.i(AppUtils.publicAppPackage, "Unique string is :" + uniqueId);
        return uniqueId;
    }

    /**
     * Returns true only when an active network exists and reports itself connected, and false when
     * there is no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            isConnected = activeNetwork.isConnected();
        }
        return isConnected;
    }

    /**
     * Returns a new bitmap turned clockwise by the given degrees over its full size, with
     * filtering on to smooth resampled pixels. For example, a 4000x3000 image turned 90 degrees
     * comes back as 3000x4000.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static int numberFieldZid = -2;
    public static int mobileFieldZid = -3;

    /**
     * Stores the trimmed value in the "Secure_Data" file that the other preference methods share.
     * apply writes to disk in the background, while later reads in this process see the new value
     * at once. A null value throws.
     */
    public static void savePref(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("Secure_Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value.trim());
        editor.apply();
        Log.i(AppUtils.publicAppPackage, "SharedPreferences saved: " + key);
    }

    /**
     * Shows the message with a single OK button in the dialog_message layout, with the subtitle
     * view hidden. Because the dialog cannot be cancelled, back presses and taps outside do not
     * close it, so only OK does.
     */
    public static void showInfoDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.dialog_message);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.txt_message)).setText(message);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.txt_subtitle)).setVisibility(View.GONE);
        ((Button) dialog.findViewById(ResourceIdsPrimary.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a long toast at the top centre, 100 pixels down from the edge.
     */
    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }

    /**
     * Looks for an exact entry in the current user's comma-separated relation list. Entries are
     * not trimmed, so with "view, edit" a check for "edit" fails because the entry is " edit". A
     * list that isNonEmpty rejects, such as "0", gives false.
     */
    public static boolean hasAccess(String accessKey) {
        String commaList = UserTable.getCurrentUser().getRelations();
        if (!isNonEmpty(commaList)) return false;
        List relations = Arrays.asList(commaList.split(","));
        return relations.contains(accessKey);
    }

    /**
     * Returns false for null, the empty string, "null" in any case and the string "0", so the "0"
     * default from getPrefOrZero counts as empty.
     */
    public static boolean isNonEmpty(String value){
        return value != null && value.length() > 0 && !value.equalsIgnoreCase("null")
                && !value.equals("0") && !value.isEmpty();
    }

    /**
     * Works like showInfoDialog, but OK also sets RESULT_OK and finishes the activity, so the
     * caller receives success only after the user confirms.
     */
    public static void showDialogAndFinish(final Activity activity, String message) {
        final android.app.Dialog dialog = new android.app.Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.dialog_message);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.txt_message)).setText(message);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.txt_subtitle)).setVisibility(View.GONE);

        ((Button) dialog.findViewById(ResourceIdsPrimary.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });

        dialog.show();
    }

    /**
     * Works like showDialogAndFinish, except that the given result code is set before finishing.
     */
    public static void showDialogAndFinishWithResult(final Activity activity, String message, final int result) {
        final android.app.Dialog dialog = new android.app.Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.dialog_message);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.txt_message)).setText(message);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.txt_subtitle)).setVisibility(View.GONE);
        ((Button) dialog.findViewById(ResourceIdsPrimary.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.setResult(result);
                activity.finish();
            }
        });
        dialog.show();
    }


    /**
     * Unlike the other dialogs, this one keeps the subtitle view visible; a null or empty subtitle
     * leaves whatever text the layout gives it. OK sets RESULT_OK and finishes the activity.
     */
    public static void showDialogWithSubtitle(final Activity activity, String title, String subtitle) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsLayout.dialog_message);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.txt_message)).setText(title);
        if (subtitle != null && !subtitle.isEmpty()) {
            ((TextView) dialog.findViewById(ResourceIdsPrimary.txt_subtitle)).setText(subtitle);
        }
        ((Button) dialog.findViewById(ResourceIdsPrimary.btn_ok)).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });

        dialog.show();
    }

    /**
     * Login steps with the fixed codes 0 and 1, returned by getCode.
     */
    public static enum LoginState {
        Logined(0), DefaultVillageSelected(1);
        private final int code;

        LoginState(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    public static int defaultIndex = -1, defaultCount = -1, textFieldZid = -1;

    /**
     * Puts the current user name, secret code and device id under "userid", "tokenid" and
     * "connectid", replacing any existing values for those keys. getUniqueId runs again on every
     * call.
     */
    public static void putUserInfo(Context context, HashMap requestParams) {
        String uName = UserTable.getCurrentUserName();
        String uSecretCode = UserTable.getCurrentSecretCode();
        requestParams.put("userid", uName);
        requestParams.put("tokenid", uSecretCode);
        requestParams.put("connectid", AppUtils.getUniqueId(context));
    }

    public static String operationLabel = "OPERATION";
    public static String offsetLabel = "OFFSET";
    public static String onlyNumbersMessage = "Only numbers";
    public static String onlyTextMessage = "Only text";
    public static String textWithNumbersMessage = "Text with numbers";

    /**
     * Places the same marker on both sides of the text; null becomes empty, so only the two
     * markers remain.
     */
    public static String wrapWithMarkers(String text) {
        if (text == null) text = "";
        return "J$@7_" + text + "J$@7_";
    }

    /**
     * Foreign-key action clauses kept as SQL text.
     */
    public static String cascadeDeleteSql = "ON DELETE CASCADE";
    public static String noActionSql = "ON DELETE NO ACTION ON UPDATE NO ACTION";

    public static boolean verboseLogging = false;

    /**
     * Upper-cases only the first character, so "village" becomes "Village". An empty string throws
     * because there is no character at index 0, and null also throws.
     */
    public static String capitalize(String inpStr) {
        return Character.toUpperCase(inpStr.charAt(0)) + inpStr.substring(1);
    }

    /**
     * Reads the EXIF orientation tag of the file at photoPath and turns the bitmap to match: 6
     * turns it 90 degrees, 8 turns it 270 and 3 turns it 180. Any other value, a missing tag or an
     * unreadable file returns the bitmap unchanged.
     */
    public static Bitmap fixOrientation(Bitmap bitmap, String photoPath) {
        try {
            ExifInterface exif = new ExifInterface(photoPath);

            String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientation == null) {
                return bitmap;
            }
            Log.d(AppUtils.publicAppPackage, orientation);
            if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
                bitmap = rotateBitmap(bitmap, 90);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
                bitmap = rotateBitmap(bitmap, 270);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
                bitmap = rotateBitmap(bitmap, 180);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Removes every key in "Secure_Data", including "UniqueId", so the next getUniqueId fallback
     * makes a new id.
     */
    public static void clearPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Secure_Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Puts the text on the clipboard as plain text and shows a toast repeating it.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
        showToast(context, text + " Copied ");
    }

    /**
     * Creates an empty .jpg in the app's own pictures folder. createTempFile adds random
     * characters after the timestamped prefix, so two calls within the same second still get
     * different files.
     */
    private static File createImageFile(Activity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        return image;
    }

    /**
     * Starts a camera app that writes a full-size photo into a new file, and returns that file's
     * path so the photo can be read when the result for request code 1 arrives. Returns "" if no
     * camera app is found or the file cannot be made, and in those cases nothing is started.
     */
    public static String dispatchCameraIntent(Activity activity) {
        String photoPath = "";

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile(activity);
                photoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // getUriForFile needs a FileProvider declared with the authority of the package
                // name plus ".provider" whose paths include this folder; without it, the call
                // throws.
                Uri photoURI = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                activity.startActivityForResult(takePictureIntent, 1);
            }
        }
        return photoPath;
    }

    /**
     * Returns 50 random five-letter words, each an uppercase letter followed by four lowercase
     * letters, such as "Mqtzb". Duplicates are possible.
     */
    public static ArrayList generateRandomStrings() {

        ArrayList returnArray = new ArrayList();

        Random random = new SecureRandom();
        String word;
        for (int i = 0; i < 50; i++) {

            word = "";
            word += String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(26)));

            for (int j = 0; j < 4; j++) {
                word += String.valueOf("abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(26)));
            }

            returnArray.add(word);
        }
        // Sorting puts the smallest word at index 0, which is the word getUniqueId takes.
        Collections.sort(returnArray);
        return returnArray;
    }

    /**
     * Loads the person's indicator rows by "ind_p_id" and parses the title of the first row with
     * sort order 4 as an int. Returns 0 when no row has that sort order, and also when the lookup
     * or the parsing throws, for example on a title of "abc".
     */
    public static int getAge(Person person) {
        int indicatorValue = 0;
        try {
            HashMap conditions = new HashMap();
            conditions.put("ind_p_id", String.valueOf(person.getPersonId()));
            ArrayList<Indicator> indicators = (ArrayList<Indicator>) OtherFieldsDao.getInstance().findByMap(conditions);

            for (Indicator theIndicator : indicators) {
                if (theIndicator.getSortOrder() == 4) {
                    indicatorValue = Integer.parseInt(theIndicator.getTitle());
                    break;
                }
            }
        } catch (Exception e) {
        }
        return indicatorValue;
    }

    /**
     * Produces the "t"/"f" flags that isTrue and toIntFlag read.
     */
    public static String boolToFlag(boolean value) {
        return (value ? "t" : "f");
    }

    /**
     * Converts scaled pixels to pixels using the display's font scale and density, then rounds to
     * the nearest whole pixel.
     */
    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Any non-zero value, including a negative one, is true.
     */
    public static boolean intToBool(int value) {
        return (value != 0);
    }

    /**
     * Returns local time as "yyyy-MM-dd HH:mm:ss"; Locale.ENGLISH keeps the digits in ASCII on
     * devices set to other locales.
     */
    public static String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * Uses the same pattern and gives the same output as currentDateTime.
     */
    public static String currentDateTimeFormatted() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * Parses the HTML and returns only its text, with tags dropped and entities decoded.
     */
    public static String stripHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /**
     * A missing key reads as "0", which getUniqueId and isNonEmpty both treat as unset.
     */
    public static String getPrefOrZero(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("Secure_Data", Context.MODE_PRIVATE);
        return sp.getString(key, "0");
    }

    /**
     * Rounds by adding 0.5 before truncating: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1,
     * which becomes 21.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A missing key reads as "no".
     */
    public static String getPrefOrNo(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("Secure_Data", Context.MODE_PRIVATE);
        return sp.getString(key, "no");
    }

    /**
     * Decodes at one eighth of each dimension, so a 4000x3000 image comes out as 500x375 and needs
     * about 1/64 of the memory. Returns null for null input or for bytes that cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(byte[] data) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Compresses as JPEG at quality 20 out of 100, which gives small output at the cost of detail.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
        return stream.toByteArray();
    }

    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    public static String boolToString(boolean isTrue) {
        return isTrue ? "true" : "false";
    }

    /**
     * A process-wide list of pairs that any caller may change.
     */
    public static ArrayList<ObjectPair> itemList = new ArrayList<ObjectPair>();
}
