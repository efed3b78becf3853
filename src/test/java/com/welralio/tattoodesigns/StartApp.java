package com.welralio.tattoodesigns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command (see README): taps the launcher icon, follows the app to its home screen,
 * then taps the views named in -Dtap (ids, comma separated), printing each screen's texts and
 * writing a screenshot of it. -Dalbum (image files, comma separated) puts pictures in the album;
 * -Dphoto (an image file) is what the camera or the system picker hands back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The screens on the stack, each with the intent that started it. */
    private final Deque<Object[]> stack = new ArrayDeque<>();
    private int shot;

    @Test
    public void start() throws Exception {
        String album = System.getProperty("album", "");
        if (!album.isEmpty()) {
            // pictures saved earlier: copies of the given files in the album folder
            File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Sample Studio");
            folder.mkdirs();
            int i = 0;
            for (String path : album.split(",")) {
                Files.copy(Paths.get(path), new File(folder, "Bullet Photo Frame Editor_" + (1000 + i++) + ".jpg").toPath());
            }
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        stack.push(new Object[]{Robolectric.buildActivity(StartActivity.class, launcher).setup().get(), launcher});
        follow();
        for (String name : System.getProperty("tap", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            Activity screen = top();
            int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
            System.out.println("tap " + name);
            screen.findViewById(id).performClick();
            follow();
        }
    }

    private Activity top() {
        return (Activity) stack.peek()[0];
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Idles the app; hands a closed screen's result back to the one below it; follows what the
     * screen starts in the app, answering a permission request, the camera and the picker.
     */
    private void follow() throws Exception {
        while (true) {
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                idle();
            }
            Activity screen = top();
            if (screen.isFinishing() && stack.size() > 1) {
                Intent started = (Intent) stack.pop()[1];
                ShadowActivity closed = Shadows.shadowOf(screen);
                Shadows.shadowOf(top()).receiveResult(started, closed.getResultCode(), closed.getResultIntent());
                continue;
            }
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            String photo = System.getProperty("photo", "");
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // the user taps Allow
                ShadowActivity.PermissionsRequest request = Shadows.shadowOf(screen).getLastRequestedPermission();
                System.out.println("allow " + String.join(", ", request.requestedPermissions));
                Shadows.shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
                continue;
            }
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()) && !photo.isEmpty()) {
                System.out.println("camera takes " + photo);
                // the file behind the FileProvider uri that the home screen hands the camera
                Files.copy(Paths.get(photo), ((SplashActivity) screen).imageFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                Shadows.shadowOf(screen).receiveResult(next, Activity.RESULT_OK, null);
                continue;
            }
            if (Intent.ACTION_GET_CONTENT.equals(next.getAction()) && !photo.isEmpty()) {
                System.out.println("picker gives " + photo);
                Shadows.shadowOf(screen).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
                continue;
            }
            String target = next.getComponent() != null ? next.getComponent().getClassName() : null;
            if (target == null || !target.startsWith(getClass().getPackage().getName())) {
                System.out.println("started outside the app: " + next);
                break;
            }
            if (screen instanceof StartActivity) {
                stack.pop();
            }
            stack.push(new Object[]{Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), next).setup().get(), next});
        }
        show(top());
    }

    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("screen " + screen.getClass().getSimpleName() + ":");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + (++shot) + "-" + screen.getClass().getSimpleName() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getAbsolutePath());
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
