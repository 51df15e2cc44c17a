/*
 * Plays the Dart side of a Flutter app under Robolectric from a script. run registers the console
 * as the DartExecutor's program and launches the given activity. It then reads one command per
 * line, echoes it as "> line", executes it and settles. Method calls go to the engine of the
 * topmost FlutterFragmentActivity through dispatchMessageFromDart, and messages the app sends back
 * arrive in onMessage; both print as single lines. Activities live on a list of Task records that
 * launch, finish and settle keep in step with Robolectric's ActivityControllers, pausing,
 * stopping, restarting and delivering results in task-stack order. screen, click and back act on
 * the top dialog if one is showing, otherwise on the top activity.
 */
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import java.io.BufferedReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the Dart side of the app under Robolectric: one line of input per action, every answer printed.
 * The commands are listed in the README ("The start").
 */
public final class Console implements DartExecutor.DartProgram {
    /**
     * Bare channel names get this prefix, and shortName strips it again when printing.
     */
    private static final String PREFIX = "plugins.studio.example/";

    private final Application app;
    /**
     * Ordered bottom to top; the last element is the foreground activity.
     */
    private final List<Task> stack = new ArrayList<>();
    /**
     * Channels whose event messages onMessage prints; events on any other channel are replied to
     * but not shown.
     */
    private final Set<String> listening = ConcurrentHashMap.newKeySet();
    /**
     * Counts the toasts already reported, so settle prints each new one once. If several toasts
     * show within one settle round, only the latest text is printed.
     */
    private int toasts;

    /** One activity of the task: its controller, the one that started it and for which request. */
    private static final class Task {
        ActivityController<? extends Activity> controller;
        /**
         * This task receives onActivityResult when the current task finishes, provided requestCode
         * is not negative and the caller is still on the stack.
         */
        Task caller;
        int requestCode;
        /**
         * Set when the controller was stopped because another activity covered it. finish then
         * skips pause and stop, and uncovering the task calls restart before resume.
         */
        boolean stopped;

        Activity activity() {
            return controller.get();
        }
    }

    public Console(Application app) {
        this.app = app;
        // Logcat lines print as they come, but for the test harness's and the window manager's chatter.
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                // Drops lines made of one character, a slash, one of these tags and a colon.
                // [\s\S]* lets the match run across newlines in multi-line messages, which . alone
                // would not.
                if (!line.matches("./(LifecycleMonitor|WindowOnBackDispatcher|OverlayConfig): [\\s\\S]*")) Console.print(line);
            }
        };
    }

    public void run(String activityClass, BufferedReader in) throws Exception {
        // Registered before the first launch so calls the app makes to Dart while starting up are
        // printed too.
        DartExecutor.setDartProgram(this);
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, activityClass), -1);
        settle();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and # comments are skipped without an echo.
            if (line.isEmpty() || line.startsWith("#")) continue;
            print("> " + line);
            // A failing command prints "failed", the exception and at most five frames, then skips
            // settling. The script goes on with the next line; only quit or exit stop it early.
            try {
                if (!execute(line)) break;
                settle();
            } catch (Throwable t) {
                print("failed " + t);
                StackTraceElement[] trace = t.getStackTrace();
                for (int i = 0; i < Math.min(5, trace.length); i++) print("    at " + trace[i]);
            }
        }
    }

    private boolean execute(String line) throws Exception {
        // At most three parts, so a JSON argument that contains spaces stays whole in parts[2].
        // rest is everything after the first word, so "click Ad partners" gives "Ad partners".
        String[] parts = line.split("\\s+", 3);
        String rest = line.substring(parts[0].length()).trim();
        switch (parts[0]) {
            case "quit":
            case "exit":
                return false;
            case "idle":
                // idle without a number means one second.
                idle(rest.isEmpty() ? 1 : Double.parseDouble(rest));
                break;
            case "screen":
                screen();
                break;
            case "click":
                click(rest);
                break;
            case "back":
                back();
                break;
            case "start":
                start(parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
                break;
            case "listen":
            case "cancel":
                String channel = channelName(rest);
                // The listening set changes before the call is made. Events emitted while listen
                // is handled therefore already print, and those emitted while cancel is handled do
                // not.
                if (parts[0].equals("listen")) listening.add(channel);
                else listening.remove(channel);
                call(channel, new MethodCall(parts[0], null));
                break;
            default:
                if (parts.length < 2) {
                    print("unknown command: " + line);
                    break;
                }
                // For example, "consent showConsentDialogIfNeed {...}" calls
                // showConsentDialogIfNeed on plugins.studio.example/consent, with the JSON turned
                // into Maps and Lists. With only two words the arguments are null.
                Object args = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
                call(channelName(parts[0]), new MethodCall(parts[1], args));
        }
        return true;
    }

    // ----- channels

    private static String channelName(String name) {
        // For example, "consent" becomes "plugins.studio.example/consent", while a name containing
        // a slash is taken as a full channel.
        return name.contains("/") ? name : PREFIX + name;
    }

    private static String shortName(String channel) {
        return channel.startsWith(PREFIX) ? channel.substring(PREFIX.length()) : channel;
    }

    private void call(String channel, MethodCall call) {
        FlutterFragmentActivity host = null;
        // Walks the whole stack and keeps the last match, so the topmost Flutter activity receives
        // the call even when other activities sit above it.
        for (Task task : stack) {
            if (task.activity() instanceof FlutterFragmentActivity) host = (FlutterFragmentActivity) task.activity();
        }
        FlutterFragment fragment = host == null ? null
                : (FlutterFragment) host.getSupportFragmentManager().findFragmentByTag("flutter_fragment");
        // The call is dropped with a message both when no Flutter activity is running and when its
        // fragment has no engine yet.
        if (fragment == null || fragment.getFlutterEngine() == null) {
            print("no engine: no Flutter activity is running");
            return;
        }
        fragment.getFlutterEngine().getDartExecutor().dispatchMessageFromDart(channel, call, reply -> {
            // A null reply prints "not implemented". A one-element envelope is a result, printed
            // as "ok" plus its JSON, such as "ok true" or "ok null". Any other envelope prints as
            // "error" with its first two elements.
            if (reply == null) {
                print("not implemented");
                return;
            }
            List<?> envelope = (List<?>) reply;
            if (envelope.size() == 1) print("ok " + toJson(envelope.get(0)));
            else print("error " + envelope.get(0) + " " + envelope.get(1));
        });
    }

    /** What the app sends to Dart: method calls, and the events of the channels listened to. */
    @Override
    public void onMessage(String channel, Object message, BinaryMessenger.BinaryReply reply) {
        // Method calls always print, whether or not the channel is listened to. Other messages
        // count as event envelopes: null ends the stream, one element is an event, and more
        // elements are an error.
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            print("dart " + shortName(channel) + " " + call.method + " " + toJson(call.arguments));
        } else if (listening.contains(channel)) {
            List<?> envelope = (List<?>) message;
            if (envelope == null) print("event " + shortName(channel) + " end");
            else if (envelope.size() == 1) print("event " + shortName(channel) + " " + toJson(envelope.get(0)));
            else print("event " + shortName(channel) + " error " + envelope.get(0) + " " + envelope.get(1));
        }
        // Every message gets a null reply, whether it was printed or not.
        reply.reply(null);
    }

    // ----- the main looper and the activities

    private void idle(double seconds) throws InterruptedException {
        // Time moves in 100 ms steps, each a real sleep, a looper advance and a settle. For
        // example, 0.25 s rounds to 3 steps, and 0 still takes 1 step.
        long steps = Math.max(1, Math.round(seconds * 10));
        for (long i = 0; i < steps; i++) {
            // The real sleep gives work on other threads wall time to finish, which advancing the
            // looper alone would not.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /** Runs what is due on the main looper, then starts and finishes activities as Android would. */
    private void settle() {
        // Capped at 20 rounds so activities that keep starting or finishing each other cannot loop
        // forever. It returns as soon as a round changes nothing.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                print("toast " + ShadowToast.getTextOfLatestToast());
            }
            boolean changed = false;
            if (!stack.isEmpty()) {
                // Only the top activity's started intents are taken, one per round. Launching one
                // may start more, which the next round picks up.
                ShadowActivity.IntentForResult started = shadowOf(top().activity()).getNextStartedActivityForResult();
                if (started != null) {
                    launch(started.intent, started.requestCode);
                    changed = true;
                }
            }
            // Walks from the top down so removing a finished task does not shift the entries still
            // to be checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().isFinishing()) {
                    finish(stack.get(i));
                    changed = true;
                }
            }
            if (!changed) return;
        }
    }

    private Task top() {
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // An intent with no component, or with a class not on the classpath, is only printed
            // as a URI, and nothing is launched.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException | NullPointerException e) {
            print("intent " + intent.toUri(0));
            return;
        }
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            // When the class is listed in the manifest, its launch mode joins the intent flag in
            // deciding single-top.
            launchMode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest (the console's own demo activity): a standard activity
        }
        boolean singleTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        // The highest index of the same class wins, so the most recent instance is the one reused
        // or cleared to.
        int existing = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).activity().getClass() == cls) existing = i;
        }
        // Clear-top finishes everything above the existing instance, and also that instance unless
        // single-top applies, so a fresh one gets built. With A, B, C on the stack, launching B
        // with only FLAG_ACTIVITY_CLEAR_TOP leaves A and adds a new B.
        if (existing >= 0 && clearTop) {
            while (stack.size() > existing + 1) finish(top());
            if (!singleTop) finish(top());
        }
        // A single-top activity already on top receives the intent through onNewIntent, between
        // pause and resume, instead of a new instance being built. When clear-top has just
        // finished it, existing equals the stack size and this branch is skipped.
        if (existing >= 0 && existing == stack.size() - 1 && singleTop) {
            top().controller.pause().newIntent(intent).resume();
            return;
        }
        Task task = new Task();
        task.controller = Robolectric.buildActivity(cls, intent);
        task.requestCode = requestCode;
        Task below = stack.isEmpty() ? null : top();
        task.caller = below;
        if (below != null) {
            // The caller pauses before the new activity is built, and the new one is marked as not
            // the task root.
            below.controller.pause();
            shadowOf(task.activity()).setIsTaskRoot(false);
        }
        stack.add(task);
        // setup takes the new activity through create, start and resume.
        task.controller.setup();
        // An activity that finishes during its own setup leaves the caller only paused. settle's
        // finish pass then removes it and resumes the caller without a restart.
        if (below != null && !task.activity().isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private void finish(Task task) {
        // Must be read before removal, since only a task that was on top uncovers the one below
        // it.
        boolean wasTop = task == top();
        stack.remove(task);
        Activity activity = task.activity();
        // An activity already destroyed is not driven through its lifecycle again.
        if (!activity.isDestroyed()) {
            if (!task.stopped) task.controller.pause().stop();
            task.controller.destroy();
        }
        // The result is read from the finished activity's shadow after destroy. Tasks started with
        // a negative request code, such as the launcher and the start command, deliver nothing.
        if (task.requestCode >= 0 && task.caller != null && stack.contains(task.caller)) {
            ShadowActivity finished = shadowOf(activity);
            shadowOf(task.caller.activity()).callOnActivityResult(task.requestCode,
                    finished.getResultCode(), finished.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            Task below = top();
            // restart is called only after a stop, which keeps the controller's lifecycle order
            // valid.
            if (below.stopped) below.controller.restart();
            below.stopped = false;
            below.controller.resume();
        }
    }

    private void start(String className, String extras) throws Exception {
        // A bare name such as CancelPurchaseActivity is matched against the ending of every
        // activity in the manifest. The last match wins, and an unmatched name is used as it
        // stands.
        if (!className.contains(".")) {
            for (ActivityInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.endsWith("." + className)) className = info.name;
            }
        }
        Intent intent = new Intent().setClassName(app, className);
        if (!extras.isEmpty()) {
            // Extras keep their JSON types: booleans, ints, longs, doubles and strings go through
            // the matching putExtra. Arrays become string lists, with each element turned into a
            // string. Anything else, such as a nested object, is stored as its text.
            JSONObject json = new JSONObject(extras);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
                else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
                else if (value instanceof Long) intent.putExtra(key, (Long) value);
                else if (value instanceof Double) intent.putExtra(key, (Double) value);
                else if (value instanceof String) intent.putExtra(key, (String) value);
                else if (value instanceof JSONArray) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(((JSONArray) value).getString(i));
                    intent.putStringArrayListExtra(key, list);
                } else intent.putExtra(key, value.toString());
            }
        }
        // The flag only travels with the intent, since launch reads just single-top and clear-top;
        // the -1 request code means no result goes back.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch(intent, -1);
    }

    // ----- the top window

    private Dialog topDialog() {
        // The most recently shown dialog that is still showing counts as the top window; dismissed
        // dialogs are skipped.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return stack.isEmpty() ? null : top().activity().getWindow().getDecorView();
    }

    private void screen() {
        Dialog dialog = topDialog();
        // A dialog is named by its simple class name and an activity by its full class name; with
        // nothing on the stack the window is "none".
        print("window " + (dialog != null ? dialog.getClass().getSimpleName()
                : stack.isEmpty() ? "none" : top().activity().getClass().getName()));
        View root = topWindow();
        if (root != null) printView(root, "");
    }

    private void printView(View view, String indent) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // Only views with an id, some text or a checkable state print a line, such as:
        // tv_consent_title TextView "...". Containers that print nothing add no indentation to
        // their children.
        boolean shown = id != null || (text != null && text.length() > 0) || view instanceof Checkable;
        if (shown) {
            StringBuilder line = new StringBuilder(indent).append(id == null ? "-" : id)
                    .append(' ').append(view.getClass().getSimpleName());
            // Newlines are escaped so each view stays on one printed line.
            if (text != null) line.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
            if (!view.isEnabled()) line.append(" disabled");
            print(line.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printView(group.getChildAt(i), shown ? indent + "  " : indent);
        }
    }

    private static String idName(View view) {
        // The top byte of a resource id is its package: 0x01 for the framework and 0x7f for the
        // app. Other ids, such as ones generated at run time, get no name lookup.
        int packageId = view.getId() >>> 24;
        if (packageId != 0x01 && packageId != 0x7f) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void click(String target) {
        View root = topWindow();
        // A link that covers the target text takes the tap (as on a device), even when it is the whole text.
        if (root != null && clickSpan(root, target)) return;
        // Used when no span matched; if nothing is found either, "no view" and the target are
        // printed.
        View view = root == null ? null : find(root, target);
        if (view != null) {
            view.performClick();
            return;
        }
        print("no view " + target);
    }

    private static View find(View view, String target) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // A view matches by exact id name or, for TextViews, by trimmed text ignoring case. The
        // search is depth-first and checks a parent before its children, so the first hit in that
        // order is the one clicked.
        if (target.equals(idName(view))
                || view instanceof TextView && target.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), target);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks a link inside a text: the clickable span that covers exactly the target text. */
    private static boolean clickSpan(View view, String target) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                String covered = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
                // Span text is trimmed and compared ignoring case, so "Ad partners" also hits a
                // link covering " Ad Partners".
                if (covered.trim().equalsIgnoreCase(target)) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickSpan(((ViewGroup) view).getChildAt(i), target)) return true;
            }
        }
        return false;
    }

    /** The back key, pressed and released, as a device sends it (an activity may handle it in onKeyDown). */
    private void back() {
        Dialog dialog = topDialog();
        // Both the down and up events go to the same window. Nothing is finished here; settle then
        // handles any activity that finished in response.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) dialog.dispatchKeyEvent(key);
            else if (!stack.isEmpty()) top().activity().dispatchKeyEvent(key);
        }
    }

    // ----- JSON and printing

    private static Object fromJson(Object json) throws Exception {
        // JSONObject.NULL becomes null, objects become HashMaps and arrays become ArrayLists,
        // recursively. Numbers, strings and booleans stay as parsed.
        if (json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(fromJson(((JSONArray) json).get(i)));
            return list;
        }
        return json;
    }

    private static Object jsonValue(Object value) {
        // Reverses fromJson for printing: null becomes JSONObject.NULL and map keys pass through
        // String.valueOf. Arrays go through JSONObject.wrap, and any other object prints as its
        // toString.
        if (value == null) return JSONObject.NULL;
        try {
            if (value instanceof Map) {
                JSONObject json = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    json.put(String.valueOf(e.getKey()), jsonValue(e.getValue()));
                }
                return json;
            }
        } catch (JSONException e) {
            // JSONObject.put rejects NaN and infinite doubles; that failure surfaces here as an
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        if (value instanceof Collection) {
            JSONArray json = new JSONArray();
            for (Object item : (Collection<?>) value) json.put(jsonValue(item));
            return json;
        }
        if (value.getClass().isArray()) return JSONObject.wrap(value);
        if (value instanceof Number || value instanceof Boolean || value instanceof String) return value;
        return value.toString();
    }

    private static String toJson(Object value) {
        Object json = jsonValue(value);
        // Strings come out quoted and null as the text null, so a null result prints "ok null" and
        // a string result keeps its quotes.
        return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }

    /**
     * Synchronized so lines printed from different threads, the logcat stream among them, do not
     * interleave. Flushing after each line shows output in the order it happens.
     */
    static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
