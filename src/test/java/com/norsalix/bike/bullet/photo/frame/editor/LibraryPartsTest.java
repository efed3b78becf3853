/*
 * Robolectric tests that exercise library pieces one at a time. They cover the stream wrappers,
 * image display into an ImageView, grouped animations and the task executor. They also cover the
 * advertising-ID binder proxy, the view walkers, video event publishing, the progress dialog, the
 * sign-in cache, the data collection switch and the package check. Tests that need main-thread
 * work idle the main looper themselves, and only then do posted tasks run.
 */
package com.norsalix.bike.bullet.photo.frame.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.norsalix.bike.bullet.photo.frame.editor.animation.AnimationGroup;
import com.norsalix.bike.bullet.photo.frame.editor.display.BitmapDispatcher;
import com.norsalix.bike.bullet.photo.frame.editor.executor.ArchTaskExecutor;
import com.norsalix.bike.bullet.photo.frame.editor.imageaware.ImageViewAware;
import com.norsalix.bike.bullet.photo.frame.editor.imageerror.ForceSkipInputStream;
import com.norsalix.bike.bullet.photo.frame.editor.imageerror.LimitedInputStream;
import com.norsalix.bike.bullet.photo.frame.editor.imageerror.LoadSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void limitedStreamReportsItsLengthAndForcedSkipReadsThrough() throws IOException {
        LimitedInputStream limited = new LimitedInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5}), 5);
        assertEquals(5, limited.available());
        assertEquals(1, limited.read());
        // the length given stays the stream's available count
        assertEquals(5, limited.available());
        // a stream whose skip moves nothing is skipped by reading
        InputStream stubborn = new FilterInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5})) {
            @Override
            public long skip(long n) {
                return 0;
            }
        };
        // skip(3) still returns 3 although the wrapped skip moves nothing. The next read gives 4,
        // so bytes 1 to 3 were consumed, and skip(9) then returns 1 because only byte 5 remains.
        ForceSkipInputStream skipping = new ForceSkipInputStream(stubborn);
        assertEquals(3, skipping.skip(3));
        assertEquals(4, skipping.read());
        assertEquals(1, skipping.skip(9));
    }

    @Test
    public void imageViewAwareShowsTheBitmapAndItsSize() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view is never measured or laid out, so the 120 and 80 asserted below can only come
        // from these layout params.
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(120, 80));
        ImageViewAware aware = new ImageViewAware(view);
        assertEquals(120, aware.getWidth());
        assertEquals(80, aware.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The first LoadSource constant is used; the checks do not depend on which source it is.
        new BitmapDispatcher().apply(bitmap, aware, LoadSource.values()[0]);
        // assertSame demands the very bitmap passed in, not a copy.
        assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertFalse(aware.isCollected());
    }

    @Test
    public void animationGroupStartsOnceAndEndsAfterItsLastAnimator() {
        View a = new View(RuntimeEnvironment.getApplication());
        View b = new View(RuntimeEnvironment.getApplication());
        AtomicInteger starts = new AtomicInteger();
        AtomicInteger ends = new AtomicInteger();
        // Two views animate under one listener with a 100 ms duration.
        AnimationGroup group = new AnimationGroup()
                .addAnimator(ViewCompat.animate(a).alpha(0f))
                .addAnimator(ViewCompat.animate(b).alpha(0f))
                .setDuration(100)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        starts.incrementAndGet();
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        ends.incrementAndGet();
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                });
        group.start();
        // One second of looper time is well past the 100 ms duration, so both animators have
        // finished.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Start and end are each counted once for the whole group, though two animators ran.
        assertEquals(1, starts.get());
        assertEquals(1, ends.get());
        assertEquals(0f, a.getAlpha(), 0.01f);
        assertEquals(0f, b.getAlpha(), 0.01f);
    }

    @Test
    public void archTaskExecutorRunsDiskWorkOffTheMainThreadAndPostsBack() throws Exception {
        ArchTaskExecutor executor = ArchTaskExecutor.getInstance();
        // The test body runs on Robolectric's main thread, which the executor has to recognise.
        assertTrue(executor.isMainThread());
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the lambda record its result. The latch makes that write
        // visible to the test thread once await returns.
        boolean[] onMain = {true};
        executor.executeOnDiskIO(() -> {
            onMain[0] = executor.isMainThread();
            done.countDown();
        });
        // The 5 s bound turns a task that never runs into a failure instead of a hang.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(onMain[0]);
        AtomicInteger posted = new AtomicInteger();
        executor.postToMainThread(posted::incrementAndGet);
        // The posted task runs only when the main looper is idled, so the count is checked after
        // that.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.get());
    }

    @Test
    public void advertisingIdProxyTalksOverTheBinder() throws Exception {
        boolean[] optOut = {false};
        // A fake service that checks each call for the advertising-ID interface token. It writes a
        // no-exception header first, then a reply chosen by the transaction code.
        android.os.Binder service = new android.os.Binder() {
            @Override
            protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("ad-id-1");
                } else if (code == 2) {
                    // Code 2 stores the flag read from the request and answers 1.
                    optOut[0] = data.readInt() != 0;
                    reply.writeInt(1);
                } else if (code == 6) {
                    // Code 6 answers with the stored flag as 1 or 0.
                    reply.writeInt(optOut[0] ? 1 : 0);
                }
                return true;
            }
        };
        // The values asserted below can come only from onTransact above. So getId maps to code 1,
        // setOptOut to code 2 and isLimitAdTracking to code 6.
        com.norsalix.bike.bullet.photo.frame.editor.adid.AdvertisingIdInterface id =
                com.norsalix.bike.bullet.photo.frame.editor.adid.AdvertisingIdStub.asInterface(service);
        assertEquals("ad-id-1", id.getId());
        assertFalse(id.isLimitAdTracking());
        // setOptOut(false) returns true from the 1 in the reply and leaves tracking unlimited;
        // setOptOut(true) then makes code 6 report 1.
        assertTrue(id.setOptOut(false));
        assertFalse(id.isLimitAdTracking());
        id.setOptOut(true);
        assertTrue(id.isLimitAdTracking());
    }

    @Test
    public void walkersVisitChildrenByElevationAndTrackedRoots() throws Exception {
        android.widget.FrameLayout group = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        View low = new View(RuntimeEnvironment.getApplication());
        View high = new View(RuntimeEnvironment.getApplication());
        // high is added before low but has the larger elevation.
        high.setZ(5f);
        group.addView(high);
        group.addView(low);
        java.util.List<View> visited = new java.util.ArrayList<>();
        com.norsalix.bike.bullet.photo.frame.editor.visibility.ChildViewWalker children =
                new com.norsalix.bike.bullet.photo.frame.editor.visibility.ChildViewWalker();
        children.walk(group, new org.json.JSONObject(), (view, walker, json) -> visited.add(view), true);
        // low comes before high, so children are walked by ascending elevation, not by insertion
        // order.
        assertEquals(java.util.Arrays.asList(low, high), visited);
        // A view that was never laid out reports a width of 0.
        assertEquals(0, children.getViewInfo(low).getInt("width"));
        // the root walker starts from the roots of shown, tracked views only
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        activity.setContentView(group);
        // Registers a native session for high in the singleton registry.
        com.norsalix.bike.bullet.photo.frame.editor.registry.ViewTrackerRegistry.getInstance()
                .addTracker(new com.norsalix.bike.bullet.photo.frame.editor.session.AdSession(high, true));
        visited.clear();
        new com.norsalix.bike.bullet.photo.frame.editor.visibility.RootViewWalker(children)
                .walk(null, new org.json.JSONObject(), (view, walker, json) -> visited.add(view), true);
        // The walk starts from null and visits only high's root view, the activity's decor view,
        // not high itself.
        assertEquals(java.util.Collections.singletonList(high.getRootView()), visited);
    }

    @Test
    public void videoEventsPublishOnlyForAStartedNativeSession() {
        // VolumeMonitor.getInstance() returns null until init runs, so it is set up before the
        // events object is created.
        com.norsalix.bike.bullet.photo.frame.editor.volume.VolumeMonitor.init(RuntimeEnvironment.getApplication());
        // A native session with no view, not started yet.
        com.norsalix.bike.bullet.photo.frame.editor.session.AdSession session =
                new com.norsalix.bike.bullet.photo.frame.editor.session.AdSession(null, true);
        com.startapp.android.publish.adsCommon.video.VideoEvents events =
                com.startapp.android.publish.adsCommon.video.VideoEvents.createVideoEvents(session);
        try {
            events.firstQuartile();
            org.junit.Assert.fail("published before the session started");
        } catch (IllegalStateException expected) {
            // not started yet
        }
        session.start();
        // Start carries properties, so its entry is the name plus the JSON text, which renders the
        // 30f duration as 30.
        events.start(30f, 0.5f);
        // Complete has no properties, so its entry is the bare name.
        events.complete();
        java.util.List<String> published = session.getPublisher().getEvents();
        assertTrue(published.get(0).startsWith("start {"));
        assertTrue(published.get(0).contains("\"duration\":30"));
        assertEquals("complete", published.get(1));
        // A text view built with the default typeface and NORMAL style keeps NORMAL.
        assertEquals(android.graphics.Typeface.NORMAL, com.startapp.android.publish.adsCommon.video.VideoEvents.createTextView(
                RuntimeEnvironment.getApplication(), android.graphics.Typeface.DEFAULT, android.graphics.Typeface.NORMAL, 12f, 0, 1).getTypeface().getStyle());
    }

    @Test
    public void progressDismissedBeforeItsShowArrivesStaysClosed() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.android.progressview.ProgressDialog2 progress = new com.android.progressview.ProgressDialog2(activity);
        progress.start();
        progress.join();
        // dismissDialog runs after join returns but before the main looper is idled, so any show
        // posted to the main thread is still queued.
        progress.dismissDialog();
        // Idling then runs whatever was queued, and no dialog may have been shown.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInCacheReadsAndClearsTheDefaultAccount() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
        // The default-account key names the id 7, and the account and options entries are keyed by
        // that id.
        prefs.edit().putString("defaultGoogleSignInAccount", "7")
                .putString("googleSignInAccount:7", "{\"email\":\"a@example.com\"}")
                .putString("googleSignInOptions:7", "{}").commit();
        com.norsalix.bike.bullet.photo.frame.editor.signin.SignInAccountCache cache =
                com.norsalix.bike.bullet.photo.frame.editor.signin.SignInAccountCache.getInstance(context);
        org.junit.Assert.assertNotNull(cache.getDefaultSignInAccount());
        // Once the account entry no longer parses as JSON, the cache returns null.
        prefs.edit().putString("googleSignInAccount:7", "not json").commit();
        org.junit.Assert.assertNull(cache.getDefaultSignInAccount());
        // Clearing removes the default key and both entries for that id.
        cache.clearDefaultAccount();
        assertFalse(prefs.contains("defaultGoogleSignInAccount"));
        assertFalse(prefs.contains("googleSignInAccount:7"));
        assertFalse(prefs.contains("googleSignInOptions:7"));
    }

    @Test
    public void dataCollectionFollowsTheStoredChoiceAndPackagesMatchTheirUid() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // With no stored choice the switch reports enabled.
        assertTrue(new com.norsalix.bike.bullet.photo.frame.editor.datacollection.DataCollectionSwitch(context, "app", null).isEnabled());
        // The preferences file name ends in the same app name passed to the switch, and storing
        // false there turns the switch off.
        context.getSharedPreferences("com.google.firebase.common.prefs:app", 0).edit()
                .putBoolean("firebase_data_collection_default_enabled", false).commit();
        assertFalse(new com.norsalix.bike.bullet.photo.frame.editor.datacollection.DataCollectionSwitch(context, "app", null).isEnabled());
        com.norsalix.bike.bullet.photo.frame.editor.permission.PackageHelper packages =
                new com.norsalix.bike.bullet.photo.frame.editor.permission.PackageHelper(context);
        // The own uid with the own package matches; the same uid with another package does not.
        assertTrue(packages.isPackageOfUid(android.os.Process.myUid(), context.getPackageName()));
        assertFalse(packages.isPackageOfUid(android.os.Process.myUid(), "com.example.other"));
    }
}
