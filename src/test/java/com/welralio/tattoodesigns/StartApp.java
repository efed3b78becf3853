package com.welralio.tattoodesigns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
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
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start command (see README): taps the launcher icon, follows the app to its home screen,
 * then taps the views named in -Dtap (ids, comma separated), printing each screen's texts and
 * writing a screenshot of it. -Dalbum (image files, comma separated) puts pictures in the album.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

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
        Activity screen = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        screen = follow(screen);
        for (String name : System.getProperty("tap", "").split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
            System.out.println("tap " + name);
            screen.findViewById(id).performClick();
            screen = follow(screen);
        }
    }

    /** Idles the app, moves on to an activity the screen started in the app, and shows it. */
    private Activity follow(Activity screen) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        while (next != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // the user taps Allow
                ShadowActivity.PermissionsRequest request = Shadows.shadowOf(screen).getLastRequestedPermission();
                System.out.println("allow " + String.join(", ", request.requestedPermissions));
                Shadows.shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                next = Shadows.shadowOf(screen).getNextStartedActivity();
                continue;
            }
            String target = next.getComponent() != null ? next.getComponent().getClassName() : null;
            if (target == null || !target.startsWith(getClass().getPackage().getName())) {
                System.out.println("started outside the app: " + next);
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), next).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            next = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        show(screen);
        return screen;
    }

    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("screen " + screen.getClass().getSimpleName() + ":");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + (++shot) + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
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
