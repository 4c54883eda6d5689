package host;

import android.app.Activity;

import com.custom.RFIDWithUHFUARTUAE;
import com.dorrobex.mtlvpn.VPNDelegate;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the engine's and the phone's part under Robolectric and runs the script named by the
 * system property "script", one line at a time (see README.md). Prints one line for each result JavaScript
 * would get.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHost {

    private final Map<String, UZModule> modules = new LinkedHashMap<>();
    private Activity activity;
    private UZWebView webView;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class).create();
        activity = controller.get();
        ApplicationDelegate delegate = new VPNDelegate();
        delegate.onActivityCreate(activity, new AppInfo());
        controller.start().resume();
        delegate.onActivityResume(activity, new AppInfo());
        controller.visible();
        webView = new UZWebView(activity, (name, extra) -> System.out.println("event " + name + " " + extra));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                step(line.split("\\s+", 3));
            }
        }
        for (UZModule module : modules.values()) {
            module.clean();
        }
        idle(0);
    }

    private void step(String[] words) throws Exception {
        switch (words[0]) {
            case "wait":
                idle(Long.parseLong(words[1]));
                break;
            case "app": {
                String[] app = (words[1] + " " + words[2]).split("\\s+");
                Phone.installApp(activity, app[0], app[1], Integer.parseInt(app[2]), "system".equals(app[3]));
                break;
            }
            case "calllog": {
                String[] call = (words[1] + " " + words[2]).split("\\s+", 5);
                Phone.addCall(call[0], Integer.parseInt(call[1]), Long.parseLong(call[2]), Long.parseLong(call[3]),
                        call.length > 4 ? call[4] : null);
                break;
            }
            case "tags":
                RFIDWithUHFUARTUAE.getInstance_2().setTagsInRange(
                        Arrays.asList((words[1] + (words.length > 2 ? " " + words[2] : "")).split("\\s+")));
                break;
            default:
                call(words[0], words[1], words.length > 2 ? new JSONObject(words[2]) : new JSONObject());
                idle(0);
        }
    }

    /** Calls jsmethod_NAME, or jsmethod_NAME_sync, of the module's one instance. */
    private void call(String className, String name, JSONObject params) throws Exception {
        UZModule module = modules.get(className);
        if (module == null) {
            module = (UZModule) Class.forName(className).getConstructor(UZWebView.class).newInstance(webView);
            modules.put(className, module);
        }
        String label = module.getClass().getSimpleName() + "." + name;
        Method method;
        try {
            method = module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class);
        } catch (NoSuchMethodException e) {
            method = module.getClass().getMethod("jsmethod_" + name + "_sync", UZModuleContext.class);
        }
        Object result = method.invoke(module, new UZModuleContext(params, (success, ret, keep) ->
                System.out.println(label + " " + (success ? "success" : "error") + " keep=" + keep + " " + ret)));
        if (result != null) {
            System.out.println(label + " = " + result);
        }
    }

    /** Lets the main looper's clock run ms, giving other threads a moment at each step. */
    private static void idle(long ms) throws InterruptedException {
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        for (long left = ms; left > 0; left -= 100) {
            Thread.sleep(10);
            looper.idleFor(Duration.ofMillis(Math.min(100, left)));
        }
        Thread.sleep(10);
        looper.idle();
    }
}
