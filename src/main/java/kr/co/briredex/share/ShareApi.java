/*
 * Builds share choosers for plain text, email and an image, limited to installed apps whose
 * package names contain one of the caller's filter strings. Each method queries the activities
 * that accept a generic ACTION_SEND intent, makes one package-bound copy per matching package, and
 * opens a chooser led by the first copy with the rest as extra entries. Failures, including the
 * case where nothing matches, show a toast posted through a Handler.
 */
package kr.co.briredex.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ShareApi {
    private static final String TAG = "ShareApi";

    public static void shareText(final Context context, final String subject, final String text, final String title, final String[] pkgs) {
        Log.d(TAG, "shareText: " + subject + ", " + text);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        List<Intent> targetIntents = new ArrayList<>();
        Set<String> addedPkgs = new HashSet<>();
        final PackageManager pm = context.getPackageManager();
        // sendIntent only drives this query, which finds every activity that accepts ACTION_SEND
        // with text/plain; it is never launched itself.
        List<ResolveInfo> resInfos = pm.queryIntentActivities(sendIntent, 0);
        String pkgName = "";
        for (ResolveInfo info: resInfos) {
            pkgName = info.activityInfo.packageName;

            // Each package is added once, however many fragments or send activities match it.
            for (String pkg: pkgs) {
                // The match is by substring, first on the raw package name, then on its
                // English-locale lowercase form. The filters are not lowercased, so "abc" matches
                // "com.ABC.app", but "ABC" does not match "com.abc.app". add() runs only after a
                // match and skips a package already added. An empty pkgs array matches nothing.
                if ((pkgName.contains(pkg) || pkgName.toLowerCase(Locale.ENGLISH).contains(pkg)) && addedPkgs.add(pkgName)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage(pkgName);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    targetIntents.add(intent);
                }
            }
        }

        try {
            // remove(0) makes the first match in resolver order the target, so for matches A, B, C
            // the chooser targets A and lists B and C as extra entries. An empty list makes it
            // throw IndexOutOfBoundsException, which is handled below.
            Intent chooser = Intent.createChooser(targetIntents.remove(0), title);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
            context.startActivity(chooser);
        } catch (final Exception e) {
            Log.w(TAG, "shareText failed", e);

            // new Handler() binds to the calling thread's Looper, so callers need a thread that
            // has one. The zero delay shows the toast on a later pass of that loop rather than
            // inside the catch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the empty-list case gets the no-clients text; any other exception, such
                    // as one from startActivity, shows its message after the generic prefix.
                    Toast.makeText(context, e instanceof IndexOutOfBoundsException ? "There are no share clients installed." : "Sharing failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }, 0);
        }
    }

    /**
     * Same flow as shareText, for mail: message/rfc822 narrows the query to mail handlers, and
     * EXTRA_EMAIL holds sendTo as a one-element recipient array in the query and in every copy.
     */
    public static void shareMail(final Context context, final String sendTo, final String subject, final String text, final String title, final String[] pkgs) {
        Log.d(TAG, "shareMail: " + sendTo + ", " + subject + ", " + text);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {sendTo});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        List<Intent> targetIntents = new ArrayList<>();
        Set<String> addedPkgs = new HashSet<>();
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(sendIntent, 0);
        String pkgName = "";
        for (ResolveInfo info: resInfos) {
            pkgName = info.activityInfo.packageName;

            for (String pkg: pkgs) {
                if ((pkgName.contains(pkg) || pkgName.toLowerCase(Locale.ENGLISH).contains(pkg)) && addedPkgs.add(pkgName)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage(pkgName);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {sendTo});
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    targetIntents.add(intent);
                }
            }
        }

        try {
            Intent chooser = Intent.createChooser(targetIntents.remove(0), title);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
            context.startActivity(chooser);
        } catch (final Exception e) {
            Log.w(TAG, "shareMail failed", e);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, e instanceof IndexOutOfBoundsException ? "There are no share clients installed." : "Sharing failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }, 0);
        }
    }

    public static void shareImage(final Context context, final String imgPath, final String subject, final String text, final String title, final String[] pkgs) {
        Log.d(TAG, "shareImage: " + imgPath + ", " + subject + ", " + text);
        File imageFile = new File(imgPath);
        // The authority is the app package name plus ".fileprovider", so a provider with that
        // authority must exist and imgPath must lie under its configured paths. Otherwise
        // getUriForFile throws here, before the try, and the caller gets the exception.
        Uri imgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        // Grants each receiver temporary read access to imgUri and replaces any other flags. The
        // copies set it too, since each can be launched on its own from the chooser.
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        List<Intent> targetIntents = new ArrayList<>();
        Set<String> addedPkgs = new HashSet<>();
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(sendIntent, 0);
        String pkgName = "";
        for (ResolveInfo info: resInfos) {
            pkgName = info.activityInfo.packageName;

            for (String pkg: pkgs) {
                if ((pkgName.contains(pkg) || pkgName.toLowerCase(Locale.ENGLISH).contains(pkg)) && addedPkgs.add(pkgName)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage(pkgName);
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, imgUri);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    targetIntents.add(intent);
                }
            }
        }

        try {
            Intent chooser = Intent.createChooser(targetIntents.remove(0), title);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
            context.startActivity(chooser);
        } catch (final Exception e) {
            Log.w(TAG, "shareImage failed", e);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, e instanceof IndexOutOfBoundsException ? "There are no share clients installed." : "Sharing failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }, 0);
        }
    }
}
