/*
 * Runs a scripted session against the app's modules under Robolectric, printing to stdout
 * everything JavaScript would receive. The single test reads the script named by the "script"
 * system property twice. The first pass applies any "brand" lines to the shadowed Build. Then it
 * creates the manifest's providers and a call log, and brings up EntranceActivity with a
 * VPNDelegate in the engine's order. The second pass hands each remaining line to step, which sets
 * up the phone, simulates a vendor push or a notification tap, or calls a module method by
 * reflection. Modules are built on first use and kept across lines, and the main looper is idled
 * after every line.
 */
package host;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.custom.RFIDWithUHFUARTUAE;
import com.dorrobex.mtlvpn.VPNDelegate;
import com.garvitia.push.plugin.PushClickActivity;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the engine's and the phone's part under Robolectric and runs the script named by the
 * system property "script", one line at a time (see README.md). Prints one line for each result JavaScript
 * would get.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHost {

    /**
     * Keyed by fully qualified class name, so every script line naming a class reaches the same
     * instance; insertion order makes clean run in the order modules were first called.
     */
    private final Map<String, UZModule> modules = new LinkedHashMap<>();
    /**
     * Set in run before any script line is stepped; push, tap and component all depend on it.
     */
    private Activity activity;
    /**
     * Every module is constructed with this one view, so all module events print through its
     * listener as "event name extra".
     */
    private UZWebView webView;
    /**
     * Shared by push and the xiaomi tap, so ids count across vendors: a huawei push then a xiaomi
     * tap gives "huawei-msg-1" then "xiaomi-msg-2".
     */
    private int messages;

    @Test
    public void run() throws Exception {
        // Android log output goes to stdout so it interleaves with the result lines in script
        // order.
        ShadowLog.stream = System.out;
        List<String> script = Files.readAllLines(Paths.get(System.getProperty("script")));
        // This pass runs before the activity exists, so startup code reading Build sees the brand;
        // substring(6) drops "brand ", the value is set as both brand and manufacturer, and a
        // later brand line overwrites an earlier one.
        for (String line : script) {
            if (line.startsWith("brand ")) {
                ShadowBuild.setBrand(line.substring(6).trim());
                ShadowBuild.setManufacturer(line.substring(6).trim());
            }
        }
        // Providers and the call log are in place before the activity is created, matching the
        // system starting providers before any activity.
        startProviders();
        Phone.serveCallLog();
        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class).create();
        activity = controller.get();
        // The delegate's create hook runs between activity creation and start, and its resume hook
        // after resume, the order the engine calls them in.
        ApplicationDelegate delegate = new VPNDelegate();
        delegate.onActivityCreate(activity, new AppInfo());
        controller.start().resume();
        delegate.onActivityResume(activity, new AppInfo());
        controller.visible();
        webView = new UZWebView(activity, (name, extra) -> System.out.println("event " + name + " " + extra));
        // Blank lines, "#" comments and the already-applied brand lines are skipped; a limit of 3
        // keeps any spaces in the third word, so "pkg.Cls getX {\"a\": 1}" splits into the class,
        // the method and the whole JSON.
        for (String line : script) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith("brand ")) {
                step(line.split("\\s+", 3));
                // With 0 the slicing loop in idle is skipped, so this only sleeps 10 ms and runs
                // tasks already due, letting posted callbacks print before the next line.
                idle(0);
            }
        }
        // Each created module is cleaned once, and the final idle flushes whatever clean posts.
        for (UZModule module : modules.values()) {
            module.clean();
        }
        idle(0);
    }

    /** Creates the manifest's content providers, as the phone's system does at app start. */
    private static void startProviders() throws Exception {
        // GET_PROVIDERS fills providers from the manifest; a manifest without providers leaves it
        // null, handled below as an empty array.
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : app.providers != null ? app.providers : new ProviderInfo[0]) {
            // Each provider class is loaded by name and registered under its declared authority; a
            // class that cannot be loaded throws and ends the run.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                    provider.authority);
        }
    }

    private void step(String[] words) throws Exception {
        // Rejoins words 1 and 2 with one space, e.g. ["app","com.x","1.0 12 system"] gives "com.x
        // 1.0 12 system"; a bare command gives "".
        String rest = words.length > 1 ? words[1] + (words.length > 2 ? " " + words[2] : "") : "";
        switch (words[0]) {
            case "wait":
                // Advances the looper clock by words[1] milliseconds in the slices idle uses.
                idle(Long.parseLong(words[1]));
                break;
            case "app": {
                // Needs four words: package, versionName, versionCode and a fourth that marks a
                // system app only when it is exactly "system"; fewer words throw.
                String[] app = rest.split("\\s+");
                Phone.installApp(activity, app[0], app[1], Integer.parseInt(app[2]), "system".equals(app[3]));
                break;
            }
            case "calllog": {
                // Number, type, date and duration are required; the limit of 5 lets an optional
                // contact name keep its spaces, and without it the name is null.
                String[] call = rest.split("\\s+", 5);
                Phone.addCall(call[0], Integer.parseInt(call[1]), Long.parseLong(call[2]), Long.parseLong(call[3]),
                        call.length > 4 ? call[4] : null);
                break;
            }
            case "tags":
                // Every word after "tags" becomes one tag in the reader's range.
                RFIDWithUHFUARTUAE.getInstance_2().setTagsInRange(Arrays.asList(rest.split("\\s+")));
                break;
            case "push":
                // words[2] is parsed directly, so a push line must carry its message JSON as the
                // third word.
                push(words[1], new JSONObject(words[2]));
                break;
            case "tap":
                tap(rest);
                break;
            default:
                // Any other first word is a module class name and the second its method; without a
                // third word the params are an empty object.
                call(words[0], words[1], words.length > 2 ? new JSONObject(words[2]) : new JSONObject());
        }
    }

    /** A vendor's message reaching the app's service or receiver declared for it. */
    private void push(String vendor, JSONObject message) throws Exception {
        // Pre-increment, so the first message id ends in 1.
        String id = vendor + "-msg-" + (++messages);
        // A null default makes a missing title or body reach the vendor message as null rather
        // than "".
        String title = message.optString("title", null);
        String body = message.optString("body", null);
        JSONObject data = message.optJSONObject("data");
        // Vendors taking the payload as text get data's JSON string; the others get it through
        // map, and both are null when there is no "data".
        String dataText = data == null ? null : data.toString();
        switch (vendor) {
            case "honor":
                ((HonorMessageService) component("com.hihonor.push.action.MESSAGING_EVENT", true))
                        .onMessageReceived(new HonorPushDataMsg(dataText));
                break;
            case "huawei":
                ((HmsMessageService) component("com.huawei.push.action.MESSAGING_EVENT", true))
                        .onMessageReceived(new RemoteMessage(id, title, body, map(data)));
                break;
            case "oppo":
                ((DataMessageCallbackService) component("com.heytap.mcs.action.RECEIVE_MCS_MESSAGE", true))
                        .processMessage(activity, new DataMessage(id, title, body, dataText));
                break;
            case "xiaomi": {
                PushMessageReceiver receiver = (PushMessageReceiver) component("com.xiaomi.mipush.RECEIVE_MESSAGE", false);
                MiPushMessage mi = new MiPushMessage(id, title, body, map(data));
                // optBoolean is false when "passThrough" is absent, so the default is an arrived
                // notification.
                if (message.optBoolean("passThrough")) {
                    receiver.onReceivePassThroughMessage(activity, mi);
                } else {
                    receiver.onNotificationMessageArrived(activity, mi);
                }
                break;
            }
            default:
                // An unlisted vendor stops the whole run with this exception.
                throw new IllegalArgumentException(vendor + " hands no message to the app");
        }
    }

    /** The user taps a notification: PushClickActivity starts, or a vendor's receiver gets the click. */
    private void tap(String rest) throws Exception {
        // Only the prefixes "vivo " and "xiaomi " name a vendor; otherwise vendor is "" and the
        // text is read as JSON extras, optionally followed by a URI.
        String vendor = rest.startsWith("vivo ") || rest.startsWith("xiaomi ") ? rest.substring(0, rest.indexOf(' ')) : "";
        String json = rest.substring(vendor.length(), rest.lastIndexOf('}') + 1).trim();
        String uri = rest.substring(rest.lastIndexOf('}') + 1).trim();
        JSONObject extras = new JSONObject(json);
        if (vendor.equals("vivo")) {
            ((OpenClientPushMessageReceiver) component("com.vivo.pushclient.action.RECEIVE", false))
                    .onNotificationMessageClicked(activity, new UPSNotificationMessage(extras.optString("title"), map(extras)));
        } else if (vendor.equals("xiaomi")) {
            ((PushMessageReceiver) component("com.xiaomi.mipush.RECEIVE_MESSAGE", false)).onNotificationMessageClicked(
                    activity, new MiPushMessage("xiaomi-msg-" + (++messages), extras.optString("title"), null, map(extras)));
        } else {
            Intent intent = new Intent(activity, PushClickActivity.class);
            // Each extras key becomes a string extra on the click intent.
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, extras.getString(key));
            }
            // The data URI is set only when text followed the JSON.
            if (!uri.isEmpty()) {
                intent.setData(Uri.parse(uri));
            }
            // setup drives the activity through create, start, resume and visible, as a real
            // launch would.
            Robolectric.buildActivity(PushClickActivity.class, intent).setup();
        }
    }

    /** The app's service (built as the system builds one) or receiver declared under this action. */
    private Object component(String action, boolean service) throws Exception {
        // Restricting the intent to the app's own package keeps the lookup to components the app
        // declares.
        Intent intent = new Intent(action).setPackage(activity.getPackageName());
        PackageManager pm = activity.getPackageManager();
        if (service) {
            // The first matching service is used; with none, get(0) throws. Building it through
            // Robolectric runs onCreate before the message is delivered.
            String name = pm.queryIntentServices(intent, 0).get(0).serviceInfo.name;
            return Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
        }
        String name = pm.queryBroadcastReceivers(intent, 0).get(0).activityInfo.name;
        // Receivers are only constructed with their no-argument constructor; no lifecycle runs for
        // them.
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    /**
     * A null object maps to null, so a message without data hands the vendor object null extras
     * rather than an empty map.
     */
    private static Map<String, String> map(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    /** Calls jsmethod_NAME, or jsmethod_NAME_sync, of the module's one instance. */
    private void call(String className, String name, JSONObject params) throws Exception {
        // A module is constructed with the shared webView only the first time its class is named,
        // then reused.
        UZModule module = modules.get(className);
        if (module == null) {
            module = (UZModule) Class.forName(className).getConstructor(UZWebView.class).newInstance(webView);
            modules.put(className, module);
        }
        String label = module.getClass().getSimpleName() + "." + name;
        Method method;
        try {
            // The asynchronous name is tried first; if neither it nor the "_sync" form exists,
            // NoSuchMethodException ends the run.
            method = module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class);
        } catch (NoSuchMethodException e) {
            method = module.getClass().getMethod("jsmethod_" + name + "_sync", UZModuleContext.class);
        }
        // Every callback prints the label, success or error, the keep flag and the returned
        // object, so one call can print several lines.
        Object result = method.invoke(module, new UZModuleContext(params, (success, ret, keep) ->
                System.out.println(label + " " + (success ? "success" : "error") + " keep=" + keep + " " + ret)));
        // A method returning void gives null here and prints nothing; a sync method's value prints
        // as "label = value".
        if (result != null) {
            System.out.println(label + " = " + result);
        }
    }

    /** Lets the main looper's clock run ms, giving other threads a moment at each step. */
    private static void idle(long ms) throws InterruptedException {
        // The clock advances in slices of at most 100 ms with a 10 ms real sleep before each, so
        // other threads can post work. For example, 250 runs 100, 100 and 50 ms, then a last sleep
        // and idle run what is due; 0 or less skips the slices.
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        for (long left = ms; left > 0; left -= 100) {
            Thread.sleep(10);
            looper.idleFor(Duration.ofMillis(Math.min(100, left)));
        }
        Thread.sleep(10);
        looper.idle();
    }
}
