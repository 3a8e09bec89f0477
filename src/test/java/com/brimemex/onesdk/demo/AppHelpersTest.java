/*
 * Robolectric tests call MainActivity's public helper methods the way the Unity side calls them,
 * then check what reaches Unity, the Android shadows or a local stub server. Each test starts a
 * fresh activity through Unity.start and ends with Unity.stop. Tests wait for posted work with
 * Unity.settle, or with short sleeps inside bounded loops when results arrive from outside the
 * main looper. Results sent to Unity are read back through Unity.got for named callbacks and
 * through Unity.sdk for SDK callback keys. The nested shadow classes supply device behaviour that
 * the tests need and Robolectric does not have: a busy camera, a failing recorder, a booster
 * socket and per-process memory figures. Each shadow applies only to the tests that list it in
 * @Config.
 */
package com.brimemex.onesdk.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Uri;
import android.os.Debug;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.brimemex.stubserver.OssServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The helper jobs, each through MainActivity's public method as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {
    /**
     * Each test gets its own empty directory, so a file written by one test can never satisfy
     * another test's existence checks.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity activity;
    private String dir;

    @Before
    public void setUp() throws Exception {
        activity = Unity.start();
        // The path ends with a slash because the tests build file paths by plain concatenation, as
        // in dir + "pick.jpg", and pass dir to the helpers the same way.
        dir = tmp.getRoot().getAbsolutePath() + "/";
    }

    @After
    public void tearDown() {
        Unity.stop();
    }

    /**
     * Writes a blank w by h bitmap as a PNG under dir and returns the file, so the picture and
     * upload tests have real image bytes to read.
     */
    private File png(String name, int w, int h) throws Exception {
        File f = new File(dir + name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Answers the latest activity started for a result (earlier permission requests left unanswered). */
    private Intent answer(int resultCode, Intent data) {
        // Robolectric queues every startActivityForResult call, and taking an entry removes it
        // from that queue.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The empty body drains any entries still queued, such as permission requests, so the next
        // answer call does not pick up a stale intent.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        // The shadow delivers the result to the activity's onActivityResult with the request code
        // that this intent was launched with.
        shadowOf(activity).receiveResult(started, resultCode, data);
        return started;
    }

    @Test
    public void bombEndsAStartOnADeviceUnder1300Mb() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1024 shifted left by 20 is 1,073,741,824 bytes, or 1024 MB, which is below the 1300 MB
        // named in the test.
        memory.totalMem = 1024L << 20;
        // The low figure is set on the shared activity manager before a second activity is built,
        // so that activity's start reads it.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        // The activity from setUp had already started before the figure changed, so only the new
        // activity finishes.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void takePictureFromGalleryAndCameraWritesTheFileAndNamesIt() throws Exception {
        // With false, the helper picks from the gallery, which the ACTION_PICK check confirms, and
        // writes the result as the name plus .jpg in dir.
        activity.TakePicture(dir, "pick", false, 0, 1000000, "OnPicture", "Photo", "log");
        Intent pick = answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("src.png", 40, 30))));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertTrue(new File(dir + "pick.jpg").length() > 0);

        // The camera permission is granted first so the capture branch can launch its intent,
        // which answer then finds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.TakePicture(dir, "shot", true, 0, 1000000, "OnPicture", "Photo", "log");
        // The file the camera app would write is created by hand before answering, so the result
        // handler has shot_temp.jpg to turn into shot.jpg and then delete.
        png("shot_temp.jpg", 40, 30);
        Intent capture = answer(Activity.RESULT_OK, null);
        // The output is passed as a content URI rather than a file URI, because recent Android
        // versions refuse file URIs handed to another app.
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        assertTrue(new File(dir + "shot.jpg").length() > 0);
        assertFalse(new File(dir + "shot_temp.jpg").exists());

        // A cancelled pick writes nothing and sends no callback, so OnPicture holds only the two
        // earlier names.
        activity.TakePicture(dir, "none", false, 0, 1000000, "OnPicture", "Photo", "log");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("pick", "shot"), Unity.got("OnPicture"));
    }

    @Test
    public void takeVideoCopiesTheVideoWithItsThumbnailOrRefusesOneTooBigOrNotCopied() throws Exception {
        File video = new File(dir + "clip.mp4");
        Files.write(video.toPath(), new byte[2000]);
        // A frame is registered at time 1 for the copy's own path, so the thumbnail step finds a
        // bitmap in v.mp4 and saves it as v.mp4.png.
        ShadowMediaMetadataRetriever.addFrame(dir + "v.mp4", 1, Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888));
        // 5000 is the byte limit the copy is checked against, so the 2000-byte clip passes.
        activity.TakeVideo(dir, "v", false, "OnVideo", "Video", "log", 1, 5000, 10);
        Intent pick = answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The pick intent targets the external video collection rather than an open file type.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals(2000, new File(dir + "v.mp4").length());
        assertTrue(new File(dir + "v.mp4.png").exists());

        // The same 2000-byte clip against a limit of 1000 is refused, so no big.mp4 appears.
        activity.TakeVideo(dir, "big", false, "OnVideo", "Video", "log", 1, 1000, 10);
        answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertFalse(new File(dir + "big.mp4").exists());

        // A source with no extension is not copied, even though it fits the limit.
        File noExtension = new File(dir + "clip");
        Files.write(noExtension.toPath(), new byte[2000]);
        activity.TakeVideo(dir, "bare", false, "OnVideo", "Video", "log", 1, 5000, 10);
        answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(noExtension)));
        assertFalse(new File(dir + "bare.mp4").exists());
        // Each OnVideo message is a 1 or 0 success flag followed by the target file name, in call
        // order.
        assertEquals(Arrays.asList("1v.mp4", "0big.mp4", "0bare.mp4"), Unity.got("OnVideo"));
    }

    @Test
    public void takeVideoCaptureAsksForTheCameraFirstAndLimitsTheSizeInBytes() {
        activity.TakeVideo(dir, "cap", true, "OnVideo", "Video", "log", 1, 5000, 10);
        // Without the camera permission, the capture path first requests it under
        // PhoneCamera.CodeCameraPermission instead of starting the camera.
        assertEquals(PhoneCamera.CodeCameraPermission, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not call onRequestPermissionsResult by itself, so the granted result is
        // fed back by hand to continue the flow.
        activity.onRequestPermissionsResult(PhoneCamera.CodeCameraPermission, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Cancelling is enough here, since only the launched intent's action and extras are
        // checked.
        Intent capture = answer(Activity.RESULT_CANCELED, null);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The 5000 passed to TakeVideo arrives unchanged as the size limit, a long in bytes.
        assertEquals(5000L, capture.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
    }

    /** StartVideoRecord's dialog with its surface created. */
    private RecordVideoDialog recordDialog() throws Exception {
        activity.StartVideoRecord();
        Unity.settle();
        RecordVideoDialog dialog = (RecordVideoDialog) ShadowDialog.getLatestDialog();
        // Robolectric never creates the surface by itself, so the callback is invoked directly;
        // the taps in the recording tests rely on it.
        dialog.surfaceCreated(surface(dialog).getHolder());
        Unity.settle();
        return dialog;
    }

    private static SurfaceView surface(RecordVideoDialog dialog) {
        // Walks a fixed layout: the content frame's first child is a container whose first child
        // is the SurfaceView, so reordering the dialog's views breaks this lookup.
        return (SurfaceView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /**
     * Clicks the container's second child, next to the surface; the first tap starts recording and
     * the second stops it.
     */
    private static void tap(RecordVideoDialog dialog) {
        ((ViewGroup) surface(dialog).getParent()).getChildAt(1).performClick();
    }

    @Test
    public void startVideoRecordStartsAndStopsARecordingAtFullBrightness() throws Exception {
        RecordVideoDialog dialog = recordDialog();
        // Opening the recorder raises the activity window to full brightness, 1.0.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);

        tap(dialog);
        MediaRecorder recorder = ReflectionHelpers.getField(dialog, "mediarecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // The output path is fixed to myVideo.3gp on /sdcard rather than taken from any argument.
        assertEquals("/sdcard/myVideo.3gp", shadowOf(recorder).getOutputPath());

        tap(dialog);
        Unity.settle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(dialog.isShowing());
        // -1 is the window value meaning no override, so stopping hands brightness back to the
        // system.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** A camera that another app holds while busy is set. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Static because the test cannot reach the shadow instance; the test sets it back to false
         * before the later steps.
         */
        static boolean busy;

        @Implementation
        protected static Camera open(int cameraId) {
            // Throws the RuntimeException that Camera.open raises when the camera service refuses
            // the connection.
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    /** A device's recorder: prepare fails for an unsupported size, and stop right after start has no data. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        static boolean unsupported;

        @Implementation
        protected void prepare() {
            // Makes prepare fail the way a device does for a video size it cannot record.
            if (unsupported) {
                throw new IllegalStateException("unsupported size");
            }
            super.prepare();
        }

        @Implementation
        protected void stop() {
            // Runs the shadow's stop first so the recorder's state is stopped, then throws like a
            // device stopped right after start with no data.
            super.stop();
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = {BusyCamera.class, DeviceRecorder.class})
    public void videoRecordSurvivesABusyCameraAFailedRecorderAQuickStopAndALostSurface() throws Exception {
        // With the camera busy, the dialog closes itself once the surface is created.
        BusyCamera.busy = true;
        assertFalse(recordDialog().isShowing());
        BusyCamera.busy = false;

        DeviceRecorder.unsupported = true;
        RecordVideoDialog dialog = recordDialog();
        tap(dialog);
        // A failed prepare leaves no recorder in the field, and the second tap still closes the
        // dialog.
        assertNull(ReflectionHelpers.getField(dialog, "mediarecorder"));
        tap(dialog);
        assertFalse(dialog.isShowing());
        DeviceRecorder.unsupported = false;

        dialog = recordDialog();
        tap(dialog);
        MediaRecorder recorder = ReflectionHelpers.getField(dialog, "mediarecorder");
        tap(dialog);
        // The recorder is released and the dialog closes even though stop throws.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(dialog.isShowing());

        dialog = recordDialog();
        tap(dialog);
        recorder = ReflectionHelpers.getField(dialog, "mediarecorder");
        // Losing the surface mid-recording releases the recorder without a second tap.
        dialog.surfaceDestroyed(surface(dialog).getHolder());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    /** The game booster's local socket: connects, and has next to read. */
    @Implements(LocalSocket.class)
    public static class BoosterSocket {
        /**
         * Read when connect runs, so the test sets it before each init to choose what the client
         * receives next.
         */
        static String next;
        /**
         * Held per socket instance, so a reconnect after close reads the newly set value of next.
         */
        private InputStream in;

        /**
         * Ignores the address and serves next as the socket's whole input.
         */
        @Implementation
        protected void connect(LocalSocketAddress endpoint) {
            in = new ByteArrayInputStream(next.getBytes());
        }

        @Implementation
        protected InputStream getInputStream() {
            return in;
        }

        /**
         * Does nothing, so closing never fails and leaves the stream alone.
         */
        @Implementation
        protected void close() {
        }
    }

    @Test
    @Config(shadows = BoosterSocket.class)
    public void vgbMessagesLongerThanOneReadReachUnityAndAClosedClientConnectsAgain() throws Exception {
        VGBClient client = VGBClient.getInstance();
        // The payload is 610 characters: 8 for the opening {"fps":", 600 digits and 2 for the
        // closing quote and brace. It is meant to span more than one read.
        String fps = "{\"fps\":\"" + "6".repeat(600) + "\"}";
        BoosterSocket.next = fps;
        client.start();
        client.init(activity);
        // The loop sleeps rather than settling the main looper, polling until the first message
        // has arrived.
        for (int i = 0; i < 100 && Unity.got("VGBCallBack").isEmpty(); i++) {
            Thread.sleep(20);
        }
        client.close();
        BoosterSocket.next = "{\"fps\":\"60\"}";
        // After close, a second init connects again and reads the short message.
        client.init(activity);
        for (int i = 0; i < 100 && Unity.got("VGBCallBack").size() < 2; i++) {
            Thread.sleep(20);
        }
        client.close();
        // stop comes after the last close and ends the client so it does not outlive the test.
        client.stop();
        assertEquals(Arrays.asList(fps, "{\"fps\":\"60\"}"), Unity.got("VGBCallBack"));
    }

    @Test
    public void startWebViewLoadsTheUrlAndCloses() throws Exception {
        activity.StartWebView("http://127.0.0.1:18090/notice");
        Unity.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 99 is the id the helper gives its close button, and the WebView is that button's first
        // sibling.
        Button close = dialog.findViewById(99);
        WebView web = (WebView) ((ViewGroup) close.getParent()).getChildAt(0);
        assertEquals("http://127.0.0.1:18090/notice", shadowOf(web).getLastLoadedUrl());
        close.performClick();
        assertFalse(dialog.isShowing());
        // Closing loads about:blank, so the page stops as the dialog goes.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void localNotificationsAreSetPostedWhenDueAndCleared() throws Exception {
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Formats a time 120000 ms, two minutes, ahead in the year:month:day:hour:minute:second
        // pattern the helper parses.
        String soon = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss").format(new Date(System.currentTimeMillis() + 120000));
        activity.PushLocalNotification(7, "体力已满", "快回来", soon);
        // A time already past schedules no alarm, which is why only one alarm exists afterwards.
        activity.PushLocalNotification(8, "past", "past", "2018:01:10:21:00:00");
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        // Firing the alarm by hand delivers its broadcast, which posts notification 7.
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        Unity.settle();
        assertEquals("体力已满", shadowOf(nm).getNotification(7).extras.getString("android.title"));

        // With a count of 3, the loop schedules three alarms; the alarm fired earlier is no longer
        // counted.
        activity.PushLocalNotificationLoop(1, "每日", "签到", soon, 3);
        assertEquals(3, shadowOf(am).getScheduledAlarms().size());
        // Clearing cancels every scheduled alarm and every posted notification.
        activity.ClearLocalNotification();
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void brightnessIsSetForcedKeptOnFocusAndRecovered() {
        activity.BrightnessSetValue(0.3f);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // A forced value wins over later plain sets until BrightnessRecover releases it.
        activity.BrightnessSetValueForce(1.0f);
        activity.BrightnessSetValue(0.2f);
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // Changing the attribute directly stands in for the system resetting it; regaining focus
        // reapplies the forced 1.0.
        activity.getWindow().getAttributes().screenBrightness = 0.5f;
        activity.onWindowFocusChanged(true);
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        activity.BrightnessRecover();
        // After recovery, plain sets take effect again.
        activity.BrightnessSetValue(0.2f);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void checkPermissionNewAnswersGrantedDeniedAndPermanentlyDenied() throws Exception {
        String camera = Manifest.permission.CAMERA;
        String audio = Manifest.permission.RECORD_AUDIO;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        // The permission is already granted, so code 3 reports camera as granted without a
        // request.
        activity.CheckPermissionNew(3, camera, "相机", "需要权限", "请允许", "请到设置中打开");

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(audio);
        // A rationale of true makes the denial temporary, so the tip shows the third message and
        // the audio permission lands in the denied field.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(audio, true);
        activity.CheckPermissionNew(4, audio, "录音", "需要权限", "请允许", "请到设置中打开");
        assertArrayEquals(new String[] {audio}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(4, new String[] {audio}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请允许", shadowOf(tip).getMessage().toString());
        // The negative button only dismisses the tip; the callback is still sent.
        tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Unity.settle();

        // A rationale of false after a denial means permanently denied, so the tip shows the
        // settings message and its positive button opens the app details screen.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(audio, false);
        activity.CheckPermissionNew(5, audio, "录音", "需要权限", "请允许", "请到设置中打开");
        activity.onRequestPermissionsResult(5, new String[] {audio}, new int[] {PackageManager.PERMISSION_DENIED});
        tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请到设置中打开", shadowOf(tip).getMessage().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Unity.settle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, answer(Activity.RESULT_CANCELED, null).getAction());

        // Each callback reads code;granted;denied;permanently denied, with every name followed by
        // a comma, so code 4 puts audio in the second list and code 5 in the third.
        assertEquals(Arrays.asList("3;" + camera + ",;;", "4;;" + audio + ",;", "5;;;" + audio + ","),
                Unity.got("PermissionCallback"));
    }

    @Test
    public void ossUploadsArriveAtTheServer() throws Exception {
        // The stub storage server listens on 18091, apart from the 18090 server that other tests
        // read from.
        OssServer.start(18091);
        File shot = png("shot.png", 8, 8);
        // Init stores the endpoint, a default bucket, a default object key and the local file to
        // send.
        activity.InitAliYunByData("http://127.0.0.1:18091", "screens", "daily/shot.png", shot.getPath());
        activity.UploadFile("screens", "u1/shot.png");
        // The byte length is passed as a string and the headers as JSON; with no key given, the
        // object lands under the key from init, daily/shot.png.
        activity.UpLoadFileBucket("archive", String.valueOf(shot.length()), "{\"Content-Type\":\"image/png\"}");
        // Polls until both uploads have reported back.
        for (int i = 0; i < 100 && Unity.sdk("aliyun_upload").size() < 2; i++) {
            Unity.settle();
        }
        byte[] bytes = Files.readAllBytes(shot.toPath());
        assertArrayEquals(bytes, OssServer.get("screens", "u1/shot.png"));
        assertArrayEquals(bytes, OssServer.get("archive", "daily/shot.png"));
        assertTrue(Unity.sdk("aliyun_upload").contains("result=success,bucket=screens,objectKey=u1/shot.png"));
    }

    @Test
    public void liveCallsReachTheShowAndItsEventsGoToUnity() throws Exception {
        // The expected list pins the order of every call below, including the gift sent before
        // LiveDoStart.
        activity.LiveSetParams("g1", "nick");
        activity.LiveSetUserId("u1");
        activity.LiveSendGift("{\"giftId\":\"7\",\"giftCount\":\"2\"}");
        activity.LiveDoStart();
        activity.LiveChat("hi");
        activity.LiveSendGift("{\"giftId\":\"7\",\"giftCount\":\"2\"}");
        activity.LiveGetRoomList();
        activity.LiveStop();
        Unity.settle();
        List<String> events = Unity.got("LiveSDKCallBack");
        assertEquals(Arrays.asList("1015=", "1017=", "1000="), events.subList(0, 3));
        // The fourth event carries a JSON body with a uuid that varies from run to run, so only
        // its prefix is checked.
        assertTrue(events.get(3).startsWith("1002={\"uuid\""));
        assertEquals(Arrays.asList("1008=room://g1-1", "1009=", "1012=", "1013=", "1015=", "1016=",
                "1020=", "1021={\"rooms\":[\"g1-1\"]}", "1010="), events.subList(4, events.size()));
    }

    @Test
    public void notchChecksFindTheOppoFeature() {
        // Without the feature flag, the default device reports no notch.
        assertFalse(activity.IsNotch());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(activity.IsNotch());
    }

    @Test
    public void batteryLevelsReachUnityInStepsOfThree() throws Exception {
        // A sticky battery broadcast already present when RegisterBattery runs is delivered at
        // once, so 57 is the first report.
        activity.sendStickyBroadcast(battery(57));
        activity.RegisterBattery();
        // 55 is only 2 below 57 and is dropped, while 54 is 3 below and is reported.
        activity.sendStickyBroadcast(battery(55));
        activity.sendStickyBroadcast(battery(54));
        Unity.settle();
        assertEquals(Arrays.asList("battery=57", "battery=54"), Unity.sdk("battery_receiver"));
    }

    private static Intent battery(int level) {
        // A scale of 100 makes the level a percentage directly.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100);
    }

    /** The device's memory figures for this process, which Robolectric does not answer. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Returns one entry whatever pids are asked for, with fixed figures that the report shows
         * as USS 100, RSS 200 and PSS 300.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 100;
            info.dalvikSharedDirty = 200;
            info.dalvikPss = 300;
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Test
    @Config(shadows = ProcessMemory.class)
    public void memoryIsReportedUntilStoppedAndTrimLevelsOnlyWhenLoggedIn() throws Exception {
        activity.DebugMemory(true);
        // The loop sleeps rather than settling, waiting until two reports have arrived.
        for (int i = 0; i < 100 && Unity.sdk("memory").size() < 2; i++) {
            Thread.sleep(20);
        }
        activity.DebugMemory(false);
        // After stopping, a short pause lets a report already in flight land; the count then stays
        // the same across more than a second.
        Thread.sleep(100);
        int sent = Unity.sdk("memory").size();
        Thread.sleep(1100);
        assertEquals(sent, Unity.sdk("memory").size());
        assertEquals("USS=100,RSS=200,PSS=300", Unity.sdk("memory").get(0));

        // A trim before login is not reported.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.Login();
        for (int i = 0; i < 100 && !activity.IsHasLogin(); i++) {
            Unity.settle();
        }
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // After login, only RUNNING_LOW reaches Unity; BACKGROUND is not forwarded.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertEquals(Arrays.asList("level=" + ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW), Unity.sdk("onTrimMemory"));
    }

    @Test
    public void deviceFpsPicksTheModeOfTheCurrentWidthAndModesAreListed() throws Exception {
        Display.Mode current = activity.getWindowManager().getDefaultDisplay().getMode();
        int w = current.getPhysicalWidth();
        int h = current.getPhysicalHeight();
        // Three modes: 60 and 90 fps at the current size, and 90 fps at half size.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(1, w, h, 60f),
                new Display.Mode(2, w / 2, h / 2, 90f), new Display.Mode(3, w, h, 90f));
        // 90 matches modes 2 and 3, but only mode 3 has the current width, so its id is chosen.
        activity.SetDeviceFPS(90);
        Unity.settle();
        assertEquals(3, activity.getWindow().getAttributes().preferredDisplayModeId);
        // No mode offers 120, so the preferred id falls back to the current mode.
        activity.SetDeviceFPS(120);
        Unity.settle();
        assertEquals(current.getModeId(), activity.getWindow().getAttributes().preferredDisplayModeId);
        activity.GetDeviceDisplayModels();
        // One entry per mode, with fields separated by commas, modes separated by semicolons and
        // fps printed as a float.
        assertEquals(Arrays.asList("id:1,width:" + w + ",height:" + h + ",fps:60.0;id:2,width:" + w / 2 + ",height:"
                + h / 2 + ",fps:90.0;id:3,width:" + w + ",height:" + h + ",fps:90.0"), Unity.got("GetDeviceDisplayModels"));
    }

    @Test
    public void hapticsGradeOnEmui9OrLater() {
        // Without the version property, the getter returns null.
        assertNull(activity.GetHWHapticsGradeValue());
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.1.0");
        // A new activity is built after the override, so the property is read during its creation.
        MainActivity emui = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("unsupport", emui.GetHWHapticsGradeValue());
        // The setter takes the grade from a semicolon-separated key=value list, so the getter then
        // returns 3.
        emui.SetHWHapticsGradeValue("haptic.direction.value=1;haptic.grade.value=3");
        assertEquals("3", emui.GetHWHapticsGradeValue());
    }
}
