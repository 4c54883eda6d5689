package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part, for the example and the tests: the apps installed on it and its call log.
 */
public final class Phone {

    private static final String[] CALL_COLUMNS = {CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
            CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME};

    private Phone() {
    }

    /** Installs an app whose package file holds versionCode KiB. */
    public static void installApp(Context context, String packageName, String versionName, int versionCode,
                                  boolean system) throws IOException {
        File apk = new File(context.getCacheDir(), packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(versionCode * 1024L);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Serves the phone's call log, empty until addCall adds rows, as a phone always has one. */
    public static void serveCallLog() {
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new CallLogProvider());
    }

    /** Adds a row to the phone's call log, served by serveCallLog; name is null for a number with no contact. */
    public static void addCall(String number, int type, long date, long duration, String name) {
        ((CallLogProvider) ShadowContentResolver.getProvider(CallLog.Calls.CONTENT_URI)).rows
                .add(new Object[]{number, type, date, duration, name});
    }

    /** The call log's provider: every row it holds, whatever the query. */
    static class CallLogProvider extends ContentProvider {
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(CALL_COLUMNS);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
