/*
 * Android base activity that records every created instance in one shared static list so they can
 * all be finished together, and bundles static helpers for package info, intent launching and SDK
 * checks. onCreate adds the activity to the list and onDestroy removes it; finishAllActivies
 * finishes each listed activity and then kills the process. Instance helpers resolve resource ids
 * by name through getIdentifier against the app's own package, and the getDrawable, getColor,
 * getQuantityString, getString and getText overloads pass that id straight to Resources.
 */
package mobi.rentanix.util.CrashReporter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obralix.player.utils.Log;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity {

    /**
     * MIME type set on the share intent, so apps that accept plain text can handle it.
     */
    private static final String TYPE_TEXT_PLAIN = "text/plain";
    private final String TAG = BaseActivity.class.getSimpleName();

    // all live instances; cleared when finishAllActivies() is invoked
    private static ArrayList<Activity> sInstances;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the window background cleared, nothing is drawn behind the content, so each
        // subclass layout must paint its own background.
        getWindow().setBackgroundDrawable(null);
        // Runs on every onCreate, including a re-creation, and is undone by removeThisInstance
        // from onDestroy, so the list tracks activities between those two calls.
        addInstances(this);
    }

    private void addInstances(Activity activity) {
        // Created lazily because finishAllActivies sets the list back to null; the next onCreate
        // then starts a new one.
        if (sInstances == null)
            sInstances = new ArrayList<Activity>();

        sInstances.add(activity);
    }

    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = context.getPackageName();
        try {
            // Looks up the calling context's own package. If the lookup fails, the exception is
            // swallowed and -1 is returned.
            PackageInfo info = manager.getPackageInfo(name, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        } finally {
            // The finally block runs on every path, including the successful return just above.
            System.gc();
        }
        return -1;
    }

    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.parse does not validate the url. If no app handles it, startActivity throws
            // ActivityNotFoundException, which is only printed, so the call does nothing visible.
            intent.setData(Uri.parse(url));
            // NEW_TASK lets a context that is not an activity, such as the application context,
            // start the target activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(name, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        } finally {
            System.gc();
        }
        // An empty string, not null, when the package is not found, so callers can concatenate the
        // result directly.
        return "";
    }

    public static void openMarketDetails(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void shareApp(Context context, String title, String message) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType(BaseActivity.TYPE_TEXT_PLAIN);
            // The subject and body go in the standard SEND extras that receiving apps read.
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getAppName(Context context, String packageName) {
        // Stays empty when packageName is not installed, because the exception is caught before
        // the assignment.
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            appName = (String) applicationInfo.loadLabel(packageManager);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
        return appName;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        // Stays null when packageName is not installed, so callers must check the result before
        // drawing it.
        Drawable appIcon = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            appIcon = applicationInfo.loadIcon(packageManager);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
        return appIcon;
    }

    @Override
    protected void onDestroy() {
        // Drops this activity from the shared list before the framework destroys it, so the list
        // does not keep destroyed activities.
        removeThisInstance();

        System.gc();

        super.onDestroy();
    }

    /**
     * remove current activity from all activities queue
     */
    public void removeThisInstance() {
        // Removes this activity from the shared list and then calls finish on it. A second call,
        // such as the one in onDestroy, finds it gone and does nothing.
        if (sInstances != null) {
            // Activity does not override equals, so indexOf matches only this exact instance.
            int index = sInstances.indexOf(this);
            if (index >= 0) {
                Activity activity = sInstances.remove(index);
                activity.finish();
            }
        }
    }

    /**
     * finish all instances of activity ,use it with the BaseActivity
     */
    public static void finishAllActivies() {
        if (sInstances != null) {
            // Size is read once. finish() only requests destruction, so onDestroy and its removal
            // do not run inside this loop, and the list does not shrink during iteration.
            int size = sInstances.size();
            if (size > 0) {
                Activity current;
                for (int i = 0; i < size; i++) {
                    current = sInstances.get(i);
                    current.finish();
                }
                sInstances.clear();
            }
            // The list is nulled before the process is killed. killProcess ends the whole app
            // right after the finish requests, even when the list was empty but not null.
            sInstances = null;
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    public static void switchToAppLauncher(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns null when the package is not installed or has no launcher activity; nothing
            // is started in that case.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFroyoOrLater() {
        boolean isFroyo = false;
        // Each of these three checks compares the running SDK level with one fixed release
        // constant.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {

            isFroyo = true;
        }
        return isFroyo;
    }

    public static boolean isGingerbreadOrlater() {
        boolean IsGingerbread = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            IsGingerbread = true;
        }
        return IsGingerbread;
    }

    public static boolean isHoneyOrlater() {
        boolean isHoney = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            isHoney = true;
        }
        return isHoney;
    }

    public static void showAppDetail(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Tested from newest to oldest, because each check also matches every later release.
            // Gingerbread and later use a package: URI, Froyo a "pkg" extra, and older releases a
            // different component and extra key.
            if (isGingerbreadOrlater()) {
                intent.setClassName("com.android.settings",
                        "com.android.settings.applications.InstalledAppDetails");
                Uri packageUri = Uri.fromParts("package", packageName, null);
                intent.setData(packageUri);
            } else if (isFroyoOrLater()) {
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("pkg", packageName);
            } else {
                ComponentName componentName = ComponentName
                        .unflattenFromString("com.android.settings/.InstalledAppDetails");
                intent.setComponent(componentName);
                intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
            }
            // Any exception from startActivity, for example when the named settings component does
            // not exist, is caught and printed.
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void showExitDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Notice");
        String notice = "Are you sure want to Exit "
                + BaseActivity.getAppName(activity, activity.getPackageName()) + "?";
        builder.setMessage(notice);
        // Yes finishes only the given activity, not the others in the shared list; No has a null
        // listener and just closes the dialog.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();

    }

    public int findColorIdByName(String colorName) {
        int resourceId = -1;
        try {
            // getIdentifier returns 0 for an unknown name instead of throwing, so a missing color
            // usually gives 0. The value -1 comes back only if the lookup itself throws.
            resourceId = getResources().getIdentifier(colorName, "color", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Color resource '" + colorName + "' not found,please be sure it is exist !");
        }
        return resourceId;
    }

    public int findDrawableIdByName(String drawableName) {
        int resourceId = -1;
        try {
            // Follows the same rule as the color lookup: 0 for an unknown name, -1 only when the
            // call throws.
            resourceId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Drawable resource '" + drawableName
                    + "' not found,please be sure this drawable is in drawable file");
        }
        return resourceId;
    }

    public int findLayoutIdByName(String layoutName) {
        int resourceId = -1;
        try {
            resourceId = getResources().getIdentifier(layoutName, "layout", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Layout resource '" + layoutName
                    + ".xml' not found,please be sure it has been add to your layout folder!");
        }
        return resourceId;
    }

    public int findPluralsId(String pluralsName) {
        int resourceId = -1;
        try {
            resourceId = getResources().getIdentifier(pluralsName, "plurals", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Plurals resource '" + pluralsName
                    + "' not found,please be sure it has been add to string files!");
        }
        return resourceId;
    }

    public int findStringIdByName(String stringName) {
        int resourceId = -1;
        try {
            resourceId = getResources().getIdentifier(stringName, "string", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "String resource '" + stringName
                    + "' not found,please be sure this string is in strings.xml file");
        }
        return resourceId;
    }

    public View findViewByName(String viewName) {

        // An unknown name gives 0 or -1, which no view carries as its id, so findViewById returns
        // null.
        int viewId = findViewIdByName(viewName);
        return findViewById(viewId);
    }

    public int findViewIdByName(String idName) {
        int resourceId = -1;
        try {
            resourceId = getResources().getIdentifier(idName, "id", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Component resource '" + idName
                    + "' not found,please be sure this component is in your layout file");
        }
        return resourceId;
    }

    public Drawable getDrawable(String drawableName) {
        // The id is passed on unchecked, so an unknown name makes Resources throw
        // NotFoundException instead of returning null.
        return getResources().getDrawable(findDrawableIdByName(drawableName));
    }

    public int getColor(String colorName) {
        // Follows the same rule as getDrawable: an unresolved id causes Resources to throw, not to
        // return a default color.
        return getResources().getColor(findColorIdByName(colorName));
    }

    public String getQuantityString(String pluralsName, int quantity, Object... formatArgs) {
        // The quantity selects the plural form; formatArgs then fill that form's placeholders.
        return getResources().getQuantityString(findPluralsId(pluralsName), quantity, formatArgs);
    }

    public String getString(String stringName) {
        return getString(findStringIdByName(stringName));
    }

    public String getString(String stringName, Object... formatArgs) {
        // The loaded string is used as the format pattern, in the default locale; a string missing
        // from resources throws before formatting.
        return String.format(getString(findStringIdByName(stringName)), formatArgs);
    }

    public CharSequence getText(String stringName) {

        int stringId = findStringIdByName(stringName);
        // Unlike getString, returns the CharSequence with any styling spans kept.
        return getText(stringId);
    }

    public int[] findStyleableIdByName(String styleableName) {
        // Stays null, not an empty array, when the R$styleable class or field cannot be found.
        int[] resourceIds = null;
        try {
            // Styleables are int[] fields of R.styleable, not resources that getIdentifier finds.
            resourceIds = (int[]) Class.forName(getPackageName() + ".R$styleable").getField(styleableName)
                    .get(null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Stylea resource '" + styleableName
                    + "' not found,please be sure it is exist !");
        }
        return resourceIds;
    }

    public int findStyleByName(String styleName) {
        int resourceId = -1;
        try {
            // Resolves the style resource type, with the same 0 or -1 results as the other
            // lookups.
            resourceId = getResources().getIdentifier(styleName, "style", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Style resource '" + styleName
                    + "' not found,please be sure this style is in your layout file");
        }
        return resourceId;
    }
}
