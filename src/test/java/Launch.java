/*
 * Starts StandInServer, builds the activity named by the launch.activity property on the main
 * looper, then repeatedly lets real threads run and advances the looper clock. Each time the
 * current activity starts another one with an explicit component, it builds that one from the same
 * intent and carries on with it. When the rounds are over, it prints the visible text of the final
 * screen's view tree and draws the decor view into a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start: starts the stand-in server, launches the app's first screen (or the activity named by -Dlaunch.activity) in
 * Robolectric on a landscape tablet, follows the activities it hands over to, lets the background
 * work finish, prints the text the screen shows and saves a screenshot to target/launch.png.
 * Run with: mvn -q test -Dtest=Launch [-Dlaunch.activity=com.evnozo.video.AVDFreyLibMain]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        // Without the property, the app's MainActivity is launched.
        String name = System.getProperty("launch.activity", "com.lorrerex.android.pad.client.MainActivity");
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        // Each of the 100 rounds sleeps 50 ms of wall time so background threads can deliver, then
        // runs 100 ms of looper time, for about 5 s real and 10 s simulated in all.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The started intent is taken from the current activity's queue; an intent with no
            // component is consumed but not followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("=> " + next.getComponent().getClassName());
                // The next activity is built from the started intent, so it receives that intent's
                // extras.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root);
        // The bitmap takes the decor view's laid-out size from the last setup's layout pass.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws before anything is
        // written.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launch.png");
    }

    /**
     * Walks the tree depth-first: a view that is not VISIBLE is skipped along with all its
     * children, and every non-empty TextView (which includes buttons) prints its text at a single
     * two-space indent.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
