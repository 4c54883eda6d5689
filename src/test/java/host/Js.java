package host;

import android.app.Activity;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Plays the page's JavaScript for the tests: one engine activity and page, the calls' results and the events.
 */
public class Js {

    /** One result a callback got, as JS gets it: a copy made at once. */
    public static class Reply {
        public final boolean success;
        public final boolean keep;
        public final JSONObject ret;

        Reply(boolean success, boolean keep, JSONObject ret) throws JSONException {
            this.success = success;
            this.keep = keep;
            this.ret = new JSONObject(ret.toString());
        }
    }

    public final Activity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
    public final List<Reply> replies = Collections.synchronizedList(new ArrayList<>());
    public final List<String> events = new ArrayList<>();
    public final UZWebView webView = new UZWebView(activity, (name, extra) -> events.add(name + " " + extra));

    /** A call's context with these params, its results going to replies. */
    public UZModuleContext call(String params) {
        try {
            return new UZModuleContext(new JSONObject(params),
                    (success, ret, keep) -> {
                        try {
                            replies.add(new Reply(success, keep, ret));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    });
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sets the static fields of these classes that are not final back to their defaults, as a new process would. */
    public static void resetStatics(Class<?>... classes) throws ReflectiveOperationException {
        for (Class<?> cls : classes) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    Object none = type == boolean.class ? (Object) false : type == long.class ? (Object) 0L : null;
                    field.set(null, none);
                }
            }
        }
    }

    public JSONObject last() {
        return replies.get(replies.size() - 1).ret;
    }
}
