// Host harness: stands in for the Android device. Starts the app under Robolectric from its launcher
// activity, follows the activities it starts, creates the services it starts, finishes the pages its WebViews
// load, fires its alarms as time passes, runs steps (click, drag, type, back, wait, network, open, broadcast,
// js, shot) and prints what a person would see. It holds no app logic.
package com.garvera.winner.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final PrintStream out;
    /** Intents no screen of the app takes (share sheets, other apps), in the order started. */
    public final List<Intent> outside = new ArrayList<>();
    /** The services the app started, by class, and the last URL each WebView was seen to load. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private int startId;
    /** Whether the home button sent the app's screens to the background. */
    private boolean away;
    private android.widget.Toast printedToast;
    /** The posted notifications, newest first as the shade lists them (in the order the host saw them posted). */
    private final List<Notification> shade = new ArrayList<>();
    /** Activities the app started that the host has yet to open. */
    private final Deque<Intent> starting = new ArrayDeque<>();

    public AppHost(PrintStream out) {
        this.out = out;
        // The device's media player plays whatever sound the app hands it (here for 0.3 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Starts the launcher activity the manifest declares, as the launcher would. */
    public Activity launch() throws Exception {
        if (away) { // the launcher brings the app's task back to the front
            away = false;
            stack.peek().restart().resume();
            settle(1500);
            return top();
        }
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.firstInstallTime = installed.lastUpdateTime = System.currentTimeMillis(); // installed just now
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        return open(new Intent().setClassName(RuntimeEnvironment.getApplication(), name));
    }

    /** The home button: the top screen pauses and stops, and the app stays in the background until the next launch. */
    public void home() throws Exception {
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
            away = true;
        }
        settle(300);
    }

    /** Starts an activity as a notification or another app would. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) { // the task's screens go first (a notification's gets NEW_TASK from the system)
            if (!away && !stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            while (!stack.isEmpty()) {
                stack.pop().destroy();
            }
        }
        ActivityController<? extends Activity> below = away ? null : stack.peek(); // one in the background is stopped already
        away = false;
        if (below != null) {
            below.pause();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
        }
        settle(1500);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper while background work (http calls) finishes, following started activities. */
    public void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            notifications();
            List<Intent> batch = new ArrayList<>();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                batch.add(0, i); // handed back newest first; opened in the order the app started them
            }
            starting.addAll(batch);
            Intent next = starting.poll();
            if (next != null && next.getComponent() != null) {
                open(next);
                continue;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                start(service);
                continue;
            }
            if (next != null) { // a chooser shows the intent it offers
                outside.add(next);
                Intent offered = next.getParcelableExtra(Intent.EXTRA_INTENT);
                out.println("started outside the app: " + (offered != null ? offered : next).toUri(0));
            }
            if (!stack.isEmpty()) {
                finishPages(top().getWindow().getDecorView());
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Creates a started service once, then hands it each start, as the system does. */
    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> running = services.get(name);
        if (running == null) {
            running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, running);
        }
        running.withIntent(intent).startCommand(0, ++startId);
    }

    /** A WebView that was given a new page (not a javascript: call) hears it start and finish, as from the browser engine. */
    private void finishPages(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (url != null && !url.equals(pages.put(web, url)) && !url.startsWith("javascript:") && client != null) {
                client.onPageStarted(web, url, null);
                client.onPageFinished(web, url);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the main looper, its clock passing as on a device, until the condition holds (background work done), for at most the given seconds. */
    public boolean until(java.util.function.BooleanSupplier condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Time passes in small steps, so a started screen opens before the app's short delays run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            settle(0);
        }
        return true;
    }

    public boolean until(java.util.function.BooleanSupplier condition) throws Exception {
        return until(condition, 30);
    }

    /** Lets the time pass, and the alarms that fall due in it fire. */
    public void wait(int seconds) throws Exception {
        long wall = System.currentTimeMillis() + seconds * 1000L;
        long elapsed = SystemClock.elapsedRealtime() + seconds * 1000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.getType() == android.app.AlarmManager.RTC || alarm.getType() == android.app.AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wallClock ? wall : elapsed)) {
                out.println("alarm: " + (alarm.operation != null ? shadowOf(alarm.operation).getSavedIntent().toUri(0) : alarm.getTag()));
                alarms.fireAlarm(alarm);
            }
        }
        settle(300);
    }

    /** Turns the network off or on, and sends the connectivity broadcast a device sends. */
    public void network(boolean on) throws Exception {
        NetworkInfo.DetailedState state = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.valueOf(state.name()));
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(on ? info : null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
    }

    /** The root to look in: the latest showing dialog, else a showing popup, else the top activity's window. */
    private View root() {
        Dialog dialog = topDialog();
        PopupWindow popup = topPopup();
        return dialog != null ? dialog.getWindow().getDecorView()
                : popup != null ? popup.getContentView().getRootView() : top().getWindow().getDecorView();
    }

    /** The latest dialog, while it shows over the top screen. */
    private Dialog topDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.getWindow() == null) {
            return null;
        }
        return over(dialog.getContext()) ? dialog : null;
    }

    /** The latest popup window, while it shows over the top screen. */
    private PopupWindow topPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && over(popup.getContentView().getContext()) ? popup : null;
    }

    private boolean over(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == top();
    }

    /** Looks in the showing dialog first, then in the screen under it. */
    public View find(String idOrText) {
        int id = top().getResources().getIdentifier(idOrText, "id", top().getPackageName());
        for (View root : new View[]{root(), top().getWindow().getDecorView()}) {
            View byId = id != 0 ? root.findViewById(id) : null;
            for (View v : visible(root)) { // of several (pages of a pager), the one on screen
                if (id != 0 && v.getId() == id && onScreen(v)) {
                    byId = v;
                    break;
                }
            }
            if (byId != null) {
                return byId;
            }
            for (View v : visible(root)) {
                if (v instanceof TextView && idOrText.contentEquals(((TextView) v).getText()) && onScreen(v)) {
                    return v;
                }
            }
        }
        // Further down a list: a person scrolls to it.
        for (int turn = 0; turn < 30; turn++) {
            for (View v : visible(top().getWindow().getDecorView())) {
                if (v instanceof TextView && idOrText.contentEquals(((TextView) v).getText())) {
                    return v;
                }
            }
            View list = null;
            for (View v : visible(top().getWindow().getDecorView())) {
                if (v.canScrollVertically(1)) {
                    list = v;
                    break;
                }
            }
            if (list == null) {
                break;
            }
            list.scrollBy(0, Math.max(1, list.getHeight() / 2));
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new IllegalArgumentException("no view " + idOrText);
    }

    public void click(String idOrText) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int shadeId = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        View v = null;
        for (Notification n : notifications()) {
            if (n.contentIntent != null && idOrText.equals(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)))) { // a tap in the notification shade
                open(shadowOf(n.contentIntent).getSavedIntent());
                return;
            }
            for (View own : ownViews(n)) { // a view of its own layout, whose entry sends its PendingIntent
                if (v == null && ((shadeId != 0 && own.getId() == shadeId) || (own instanceof TextView && idOrText.contentEquals(((TextView) own).getText())))) {
                    v = own;
                }
            }
            if (v != null) {
                break;
            }
        }
        if (v == null) {
            v = find(idOrText);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(1500);
    }

    /** A finger dragged across the whole view, row by row (e.g. over a scratch layer). */
    public void drag(String idOrText) throws Exception {
        View v = find(idOrText);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= v.getHeight(); y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, v.getWidth(), y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth(), v.getHeight(), 0));
        settle(1500);
    }

    public void type(String id, String text) throws Exception {
        ((EditText) find(id)).setText(text);
        settle(200);
    }

    public void back() throws Exception {
        if (top() == null) {
            return;
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (topPopup() != null) {
            topPopup().dismiss();
        } else {
            top().onBackPressed();
        }
        settle(800);
    }

    public void broadcast(Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle(800);
    }

    /** Calls a method of a JavaScript interface registered on the top screen's WebView, as its page would. */
    public Object js(String name, String method, String... args) throws Exception {
        for (View v : visible(top().getWindow().getDecorView())) {
            if (v instanceof WebView) {
                Object bridge = shadowOf((WebView) v).getJavascriptInterface(name);
                if (bridge != null) {
                    for (Method m : bridge.getClass().getMethods()) {
                        if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                            Object[] values = new Object[args.length]; // each as the parameter's type, as the page's values are converted
                            for (int i = 0; i < args.length; i++) {
                                Class<?> type = m.getParameterTypes()[i];
                                values[i] = type == int.class ? (Object) Integer.valueOf(args[i])
                                        : type == boolean.class ? (Object) Boolean.valueOf(args[i]) : args[i];
                            }
                            Object result = m.invoke(bridge, values);
                            settle(1500);
                            return result;
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("no bridge " + name + "." + method);
    }

    public File shot(String name) throws Exception {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /** Visible texts with their view ids, in screen order. */
    public List<String> texts() {
        return texts(root());
    }

    private List<String> texts(View root) {
        List<String> lines = new ArrayList<>();
        for (View v : visible(root)) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0 && onScreen(v)) {
                String id = v.getId() > 0 ? safeName(v) : "-";
                lines.add(id + ": " + ((TextView) v).getText());
            }
        }
        return lines;
    }

    private List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        shade.retainAll(posted);
        for (Notification n : posted) {
            if (!shade.contains(n)) {
                shade.add(0, n);
            }
        }
        return shade;
    }

    /** The visible views of a notification's own layout, as the shade shows them. */
    private static List<View> ownViews(Notification n) {
        return n.contentView != null ? visible(n.contentView.apply(RuntimeEnvironment.getApplication(), null)) : new ArrayList<>();
    }

    public void print() {
        for (Notification n : notifications()) {
            out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT));
            for (View v : ownViews(n)) {
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) { // its own layout's texts, as the shade shows them
                    out.println("    " + (v.getId() > 0 ? safeName(v) : "-") + ": " + ((TextView) v).getText());
                }
            }
        }
        if (top() == null || away) {
            out.println("== no screen: the app is in the background");
            return;
        }
        out.println("== " + top().getClass().getName());
        Dialog dialog = topDialog();
        if (dialog != null) {
            out.println("dialog: " + dialog.getClass().getName());
        } else if (topPopup() != null) {
            out.println("popup: " + topPopup().getContentView().getClass().getName());
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != printedToast) { // each toast once, as it shows
            printedToast = ShadowToast.getLatestToast();
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (String line : texts()) {
            out.println("  " + line);
        }
        if (dialog != null || topPopup() != null) {
            out.println(dialog != null ? "under the dialog:" : "under the popup:");
            for (String line : texts(top().getWindow().getDecorView())) {
                out.println("  " + line);
            }
        }
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    private static boolean onScreen(View v) {
        return v.getGlobalVisibleRect(new Rect());
    }

    private static List<View> visible(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }
}
