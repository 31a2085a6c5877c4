/*
 * AppHost is a Robolectric harness that plays the Flutter engine and the Android system around the
 * app. start launches MainActivity through MyApp, the way Android would. call and listen find the
 * handler that MainActivity registered on its FlutterView and invoke it as Dart does, recording
 * answers in Reply or Events. startActivity, broadcast, click, back and waitFor imitate the system
 * and the user. Each of them ends in pump, which runs queued main-thread work and turns started
 * intents into real activities. It also stores intents bound for other apps in sent, logs new
 * toasts, and tears down finishing activities, repeating until nothing changes. The list open acts
 * as the activity stack whose last entry is the foreground. reset clears process-wide statics
 * between tests.
 */
package com.dalrolor.peoplerecruitment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.peoplerecruitment.activity.MainActivity;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as the Flutter engine and Android would play it: starts MainActivity, calls the
 * channels as Dart does, creates the activities that the app starts and closes those that finish.
 * What happens is kept in {@link #log}, one line each.
 */
public class AppHost {
    /**
     * Lets tests name a channel by its suffix. For example, "PushAction" means
     * "io.flutter.plugins/Android/PushAction".
     */
    public static final String PREFIX = "io.flutter.plugins/Android/";
    /**
     * Lines read "opened X", "closed X", "toast text" or "intent action data-or-type", in the
     * order pump sees them.
     */
    public final List<String> log = new ArrayList<>();
    /** 发给其他应用的 Intent */
    public final List<Intent> sent = new ArrayList<>();
    /**
     * Ordered from bottom to top; pump adds new activities at the end and removes finishing ones.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    /**
     * Starts from the current global toast count, so toasts shown before this host existed are not
     * logged.
     */
    private int toasts = ShadowToast.shownToastCount();

    /** 应用像 Android 那样启动：MyApp 已由 manifest 建好，再打开 MainActivity */
    public static AppHost start() {
        // 宿主的一份：让 MediaPlayer 认得来电铃声 raw/video（1 秒）
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + MyApp.getInstance().getPackageName() + "/" + R.raw.video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppHost host = new AppHost();
        // An Application context can only start an Activity with FLAG_ACTIVITY_NEW_TASK.
        // Robolectric just queues the intent, and pump builds the Activity.
        MyApp.getInstance().startActivity(new Intent(MyApp.getInstance(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.pump();
        return host;
    }

    public MainActivity main() {
        // Searches from the top, so the most recent MainActivity wins if more than one is open;
        // returns null when none is.
        for (int i = open.size() - 1; i >= 0; i--) {
            if (open.get(i).get() instanceof MainActivity) {
                return (MainActivity) open.get(i).get();
            }
        }
        return null;
    }

    /** 前台的 Activity */
    public Activity front() {
        return open.isEmpty() ? null : open.get(open.size() - 1).get();
    }

    public Reply call(String channel, String method, String... keyValues) {
        Map<String, Object> args = new LinkedHashMap<>();
        // Arguments pair up as key, value. A trailing key without a value is dropped, so ("title",
        // "a", "content") gives only title=a.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            args.put(keyValues[i], keyValues[i + 1]);
        }
        return call(channel, method, args);
    }

    public Reply call(String channel, String method, Map<String, Object> args) {
        Reply reply = new Reply();
        ((MethodChannel.MethodCallHandler) handler(channel)).onMethodCall(new MethodCall(method, args), reply);
        // Pumping after the call runs posted work and opens started activities before the test
        // looks at the reply.
        pump();
        return reply;
    }

    public Events listen(String channel) {
        return listen(channel, new Events());
    }

    public <T extends EventChannel.EventSink> T listen(String channel, T events) {
        ((EventChannel.StreamHandler) handler(channel)).onListen(null, events);
        pump();
        return events;
    }

    private Object handler(String channel) {
        // A name without "/" gets PREFIX added, while a full name such as
        // "io.flutter.plugins/Android/PushAction" is used as given.
        Object handler = main().getFlutterView().getMessageHandler(channel.contains("/") ? channel : PREFIX + channel);
        if (handler == null) {
            throw new IllegalArgumentException("no channel " + channel);
        }
        return handler;
    }

    public void startActivity(Intent intent) {
        // Adds the new-task flag because the start goes through the Application, not an Activity.
        MyApp.getInstance().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pump();
    }

    public void broadcast(Intent intent) {
        // setPackage limits delivery to this app's own receivers.
        MyApp.getInstance().sendBroadcast(intent.setPackage(MyApp.getInstance().getPackageName()));
        pump();
    }

    public void click(String viewId) {
        Activity activity = front();
        // getIdentifier returns 0 for an unknown name, and findViewById(0) then finds nothing, so
        // the check below throws.
        int id = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + viewId);
        }
        view.performClick();
        pump();
    }

    public void back() {
        Activity activity = front();
        // Sends both the down and the up events, because the back action fires on a complete
        // press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pump();
    }

    /** 主线程上时间流逝 */
    public void waitFor(Duration duration) {
        // Advances Robolectric's main-looper clock, running anything due in that span. For
        // example, waitFor(Duration.ofSeconds(2)) runs a post delayed by 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        pump();
    }

    /** 后台线程（Glide、PDFView）的结果回到主线程为止，至多 5 秒 */
    public boolean pumpUntil(BooleanSupplier condition) {
        // Uses real wall-clock time because background threads run in real time, not on the paused
        // looper.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Each 20 ms poll also pumps, so results posted back to the main thread get handled.
            pump();
        }
        return true;
    }

    /** 可见的文字 */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Looks only at the foreground Activity's window.
        collect(front().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden parent stops the walk, so its children are skipped even if they are themselves
        // VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are left out, so the list holds only text that is shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** 跑完主线程上的事，建出应用启动的 Activity，关掉 finish 了的 */
    public void pump() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = true;
        // Opening or closing an Activity can post more work or start another Activity, so passes
        // repeat until one changes nothing.
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // getNextStartedActivity removes each queued intent as it returns it, so every intent
            // is handled once.
            while ((intent = application.getNextStartedActivity()) != null) {
                changed = true;
                ComponentName component = intent.getComponent();
                // Implicit intents and intents aimed at other packages are not launched. They are
                // logged with their data, or their MIME type when data is null, and kept in sent.
                if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    log.add("intent " + intent.getAction() + " " + (intent.getData() == null ? intent.getType() : intent.getData()));
                    sent.add(intent);
                    continue;
                }
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
                    if (!open.isEmpty()) {
                        // The old top is paused before the new Activity is set up, as Android
                        // pauses the previous screen before resuming the next.
                        open.get(open.size() - 1).pause();
                    }
                    open.add(controller);
                    log.add("opened " + cls.getSimpleName());
                    // setup drives the new Activity through create, start and resume until it is
                    // visible.
                    controller.setup();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Only the count is compared, so two toasts in one pass produce one line with the
            // latest text.
            if (ShadowToast.shownToastCount() != toasts) {
                toasts = ShadowToast.shownToastCount();
                log.add("toast " + ShadowToast.getTextOfLatestToast());
            }
            // The loop iterates over a copy because finishing controllers are removed from open
            // inside it.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(open)) {
                if (controller.get().isFinishing()) {
                    changed = true;
                    // Checked before removal, because after removal the last entry is a different
                    // controller.
                    boolean wasFront = controller == open.get(open.size() - 1);
                    open.remove(controller);
                    controller.pause();
                    if (wasFront && !open.isEmpty()) {
                        // The Activity underneath resumes before the finishing one is stopped and
                        // destroyed.
                        open.get(open.size() - 1).resume();
                    }
                    controller.stop().destroy();
                    log.add("closed " + controller.get().getClass().getSimpleName());
                }
            }
        }
    }

    /** 测试之间把进程里的单例清掉，如同新进程 */
    public static void reset() throws Exception {
        // Restores the values AppData has before MainActivity is created.
        AppData.appKilled = -1;
        AppData.isVideoOpen = 0;
        // Each class and field pair is a static singleton or cache that is set to null by
        // reflection, so the next getInstance or first use builds a fresh one. A renamed field
        // makes reset throw NoSuchFieldException.
        String[][] statics = {
                {"io.flutter.plugins.TIMFlutterPlugins", "INSTANCE"},
                {"io.flutter.plugins.TimC2CFlutterPlugins", "INSTANCE"},
                {"io.flutter.plugins.SystemFlutterPlugins", "INSTANCE"},
                {"io.flutter.plugins.NotificationFlutterPlugins", "INSTANCE"},
                {"io.flutter.plugins.PushFlutterPlugins", "INSTANCE"},
                {"com.dalrolor.peoplerecruitment.bean.PushMessageSaveBean", "instance"},
                {"com.dalrolor.peoplerecruitment.receiver.ThirdPushTokenMgr", "instance"},
                {"com.dalrolor.peoplerecruitment.uitls.NotificationUtils", "notificationManager"},
                {"com.dalrolor.peoplerecruitment.uitls.NotificationUtils", "notificationProgressManager"},
                {"com.dalrolor.peoplerecruitment.uitls.NotificationUtils", "builder"},
                {"com.tencent.imsdk.TIMManager", "INSTANCE"},
                {"com.tencent.imsdk.TIMFriendshipManager", "INSTANCE"},
                {"com.tencent.trtc.TRTCCloud", "instance"},
        };
        for (String[] s : statics) {
            Field field = Class.forName(s[0]).getDeclaredField(s[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Clears a static map inside FileProvider so that nothing cached in one test carries into
        // the next.
        Field providers = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(null)).clear();
        // Empties a static map kept by the push library, for the same reason.
        Field reported = Class.forName("org.android.agoo.control.NotifManager").getDeclaredField("REPORTED");
        reported.setAccessible(true);
        ((Map<?, ?>) reported.get(null)).clear();
    }

    /** Dart 端 invokeMethod 的结果 */
    public static class Reply implements MethodChannel.Result {
        /**
         * Stays false when the handler never replies, which is how an unknown method shows up.
         */
        public boolean answered;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            code = errorCode;
            message = errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            // notImplemented is recorded as an error with this code, so ok() returns false.
            code = "notImplemented";
            message = "MissingPluginException";
        }

        public boolean ok() {
            // An error with an empty code still counts as failed, because "" is not null. For
            // example, error("", "no", "") makes ok() false.
            return answered && code == null;
        }

        @Override
        public String toString() {
            // Gives "no reply", "ok value" or "error [code] message". For example, success("ok")
            // prints "ok ok", and error("", "no", "") prints "error [] no".
            return !answered ? "no reply" : code == null ? "ok " + value : "error [" + code + "] " + message;
        }
    }

    /** Dart 端 receiveBroadcastStream 收到的事件 */
    public static class Events implements EventChannel.EventSink {
        /**
         * Holds events in arrival order, with errors stored as text beside successes.
         */
        public final List<String> items = new ArrayList<>();

        @Override
        public void success(Object event) {
            // String.valueOf makes a null event appear as "null".
            items.add(String.valueOf(event));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            items.add("error [" + errorCode + "] " + errorMessage);
        }

        public String last() {
            // Returns null when no event has arrived yet.
            return items.isEmpty() ? null : items.get(items.size() - 1);
        }
    }
}
