/*
 * Static helpers shared across screens. One asks Firebase for the messaging token and saves it
 * through the app database on a separate thread. Two fetch images over HTTP: one decodes into
 * memory with retries, and one writes the splash image into app storage. One strips punctuation
 * from a model name, and two build the same exit dialog from the exit_layout layout, one of them
 * with an ad slot. The methods share no state, and each call stands alone.
 */
package com.rallenex.trendwal.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.rallenex.trendwal.R;
import com.rallenex.trendwal.database.WallpaperDataBase;
import com.rallenex.trendwal.database.entity.FcmToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * This class is used for common functionality among activities
 * */

public class Utility {

    /*
     * this method requests the FCM token from Firebase and stores it in the database;
     * the request is asynchronous, so the returned value is usually still empty
     * */
    public static String getFCMTokenFromFirebase(WallpaperDataBase wallpaperDataBase) {
        // A one-element final array lets the anonymous listener write into a variable of this
        // method; the return statement reads it at that moment, so it holds only what the listener
        // has written by then.
        final String[] fcmToken = {""};
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // A failed task stores nothing and leaves the array holding the empty string.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    LogMgr.i("Utils-->getFCMTokenFromFirebase-->:FCM token received.");
                    // getResult is read only after the success check, so the task is known to have
                    // finished without error.
                    fcmToken[0] = task.getResult().getToken();
                    // The insert runs on its own thread instead of the thread delivering the
                    // Firebase callback; it reads the token from the array, which is already set
                    // by the line above.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogMgr.i("Utils-->getFCMTokenFromFirebase-->:FCM token received.-->run ");
                            wallpaperDataBase.fcmDao().insertFcmTokenIdDB(new FcmToken(null, fcmToken[0]));
                        }
                    }).start();
                    // This log fires once the thread has been started, not once the insert has
                    // finished.
                    LogMgr.i("Utils-->getFCMTokenFromFirebase-->:FCM token received.fcmToken[0] stored");
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while requesting the token and registering the listener reach
            // here; anything failing inside the callback happens later, outside this try.
            LogMgr.E("Utility-->getFCMTokenFromFirebase-->Exception-->: " + e.getMessage());
        }
        return fcmToken[0];
    }

    /*
     * this method is used for giving modelname
     * */
    public static String getModelName(String modelName) {
        // Every listed punctuation mark and space is removed, except "+", which becomes "PLUS".
        // For example, "Galaxy S10+ (5G)" loses its spaces and parentheses first, giving
        // "GalaxyS10+5G", then becomes "GalaxyS10PLUS5G". A null argument throws
        // NullPointerException.
        return modelName.replace(" ", "").replace("!", "").replace("@", "").replace("#", "").replace("$", "").replace("%", "").replace("^", "").replace("&", "").replace("*", "").replace("(", "").replace(")", "").replace("-", "").replace("_", "").replace("+", "PLUS").replace("{", "").replace("}", "").replace("|", "").replace("\\", "").replace(";", "").replace(":", "").replace(".", "").replace(",", "").replace("'", "").replace("\"", "").replace("<", "").replace(">", "").replace("?", "").replace("/", "").replace("]", "").replace("[", "");
    }

    /*
     * this method is used for giving image bitmap
     * */
    public static Bitmap getBitmap(String url) {
        Bitmap bm = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        int count = 0;
        // up to six attempts before giving up
        while (count <= 5) {
            // Both references are reset on each attempt so that the catch block only closes the
            // connection and stream opened by this attempt.
            conn = null;
            is = null;
            try {
                URL aURL = new URL(url);
                conn = (HttpURLConnection) aURL.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                // decodeStream returns null for data it cannot decode; that null is returned at
                // once with no further attempt, because only a thrown exception advances the
                // counter.
                bm = BitmapFactory.decodeStream(is);

                if (conn != null) {
                    conn.disconnect();
                }
                // Both branches return the decoded bitmap; the stream is closed first when one was
                // opened, and a close failure is only logged.
                if (is == null) {
                    return bm;
                } else {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogMgr.E("-->getBitmap-->" + e.getMessage());
                    }
                    return bm;
                }
            } catch (Exception e) {
                // Any exception counts as one failed attempt, whether from a bad URL, a connect
                // failure or a read error, and the loop retries immediately with no delay.
                count++;
                if (conn != null) {
                    conn.disconnect();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                        LogMgr.E("-->getBitmap-->" + e1.getMessage());
                    }
                }
            }
        }
        // Reached only when every attempt has thrown.
        return null;

    }

    /*
     * this method is used for downloading splash image
     * */
    public static void downloadSplashImage(Context context) {
        String filePath = "";
        try {
            // The image address comes from the SPLASH_IMAGE preference; a value that is not a
            // valid URL ends in the MalformedURLException branch, leaving filePath empty.
            URL url = new URL(SharedPref.getStringInPref(context, "SPLASH_IMAGE",""));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();
            File dir = context.getFilesDir();
            // The image always lands at the fixed path Wallpaper/Images/SplashImage.png under the
            // app's private files directory; mkdirs creates any missing parent folders.
            File folder = new File(dir, "Wallpaper/Images");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File image = new File(folder, "SplashImage.png");
            if (image.createNewFile()) { // if file already exists will do nothing
                image.createNewFile();
            }
            // FileOutputStream truncates an existing file, so each download replaces the previous
            // splash image rather than appending to it.
            FileOutputStream fos = new FileOutputStream(image);

            InputStream is = c.getInputStream();

            int len1 = 0;

            // getContentLength returns -1 when the server sends no length header; in that case
            // total can never match, and filePath stays empty even after a full download.
            int len2 = c.getContentLength();
            int total = 0;
            byte[] buffer = new byte[1024];
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
                total += len1;
            }
            fos.close();
            // The path is recorded only when the byte count matches the declared length. For
            // example, 50000 bytes declared and 50000 written records the path, while 48000
            // written leaves it empty.
            if (total == len2)
                filePath = image.getPath();
        } catch (MalformedURLException e) {
            LogMgr.E("Utility-->downloadSplashImage-->MalformedURLException-->" + e.getMessage());
        } catch (IOException e) {
            // An I/O failure marks filePath as null, which keeps it apart from the empty string
            // left by the other failure cases.
            filePath = null;
            LogMgr.E("Utility-->downloadSplashImage-->IOException-->" + e.getMessage());
        } catch (Exception e) {
            LogMgr.E("Utility-->downloadSplashImage-->Exception-->" + e.getMessage());
        }
        // The method returns nothing, and filePath is used only in this log line.
        LogMgr.i("Utility-->downloadSplashImage-->filepath-->"+filePath);
    }

    /*
     * this method is used for showing exit dialog with the given ad view
     * */
    public static void showExitDialog(Context context, boolean isCancellable, int title, String message, int positiveTxtId,
                                      int negativeTxtId, final View.OnClickListener mDialogPositiveClickListener,
                                      final View.OnClickListener mDialogNegativeClickListener, AdView adView) {
        // Builds a dialog from exit_layout that stretches to full width and wraps its height. A
        // title of -1 hides the title row, a null message hides the message, and a text id of -1
        // leaves the matching button untouched.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.exit_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(isCancellable);
        LinearLayout adViewLayout = dialog.findViewById(R.id.adViewLayout);
        // The ad view replaces anything already in the slot; it must not already belong to another
        // parent, because addView rejects a child that has one.
        if (adView != null) {
            adViewLayout.removeAllViews();
            adViewLayout.addView(adView);
        }
        Button positiveButton = dialog.findViewById(R.id.button_dialog_positive);
        TextView titleTextView = dialog.findViewById(R.id.tv_dialog_title);
        RelativeLayout titleLayout = dialog.findViewById(R.id.dialog_title_layout);
        // -1 is the sentinel for no title, and it hides both the text view and its surrounding
        // layout.
        if (title != -1) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
        TextView messageTextView = dialog.findViewById(R.id.tv_dialog_message);
        if (message != null) {
            messageTextView.setText(message);
        } else {
            messageTextView.setVisibility(View.GONE);
        }
        // The button is made visible explicitly here, so its default visibility comes from the
        // layout whenever no text id is given.
        if (positiveTxtId != -1) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveTxtId);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogMgr.i("Utility-->showDisclaimerDialog-->positivtClick");
                    // The dialog is dismissed before the caller's listener runs, so the listener
                    // sees it already closed; a null listener just closes the dialog.
                    dialog.dismiss();
                    if (null != mDialogPositiveClickListener)
                        mDialogPositiveClickListener.onClick(v);
                }
            });
        }
        if (negativeTxtId != -1) {
            Button negativeButton = dialog.findViewById(R.id.button_dialog_negative);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeTxtId);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same order as the positive button: dismiss first, then call the optional
                    // negative listener.
                    dialog.dismiss();
                    if (null != mDialogNegativeClickListener)
                        mDialogNegativeClickListener.onClick(view);
                }
            });
        }
        // show returns immediately, and all results reach the caller only through the two click
        // listeners.
        dialog.show();
    }

    /*
     * this method is used for showing exit dialog without an ad view
     * */
    public static void showExitDialogWithoutAd(Context context, boolean isCancellable, int title, String message, int positiveTxtId,
                                      int negativeTxtId, final View.OnClickListener mDialogPositiveClickListener,
                                      final View.OnClickListener mDialogNegativeClickListener) {
        // Same construction as showExitDialog, minus the ad slot: the adViewLayout container keeps
        // whatever exit_layout defines.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.exit_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(isCancellable);
        Button positiveButton = dialog.findViewById(R.id.button_dialog_positive);
        TextView titleTextView = dialog.findViewById(R.id.tv_dialog_title);
        RelativeLayout titleLayout = dialog.findViewById(R.id.dialog_title_layout);
        if (title != -1) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
        TextView messageTextView = dialog.findViewById(R.id.tv_dialog_message);
        if (message != null) {
            messageTextView.setText(message);
        } else {
            messageTextView.setVisibility(View.GONE);
        }
        // The -1 sentinel rules for the title, message and buttons match those in showExitDialog.
        if (positiveTxtId != -1) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveTxtId);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogMgr.i("Utility-->showDisclaimerDialog-->positivtClick");
                    // Dismisses before calling the optional positive listener, so the dialog is
                    // already gone when that listener runs.
                    dialog.dismiss();
                    if (null != mDialogPositiveClickListener)
                        mDialogPositiveClickListener.onClick(v);
                }
            });
        }
        if (negativeTxtId != -1) {
            Button negativeButton = dialog.findViewById(R.id.button_dialog_negative);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeTxtId);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses, then calls the negative listener if one was supplied.
                    dialog.dismiss();
                    if (null != mDialogNegativeClickListener)
                        mDialogNegativeClickListener.onClick(view);
                }
            });
        }
        dialog.show();
    }


}
