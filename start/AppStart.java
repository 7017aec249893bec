/*
 * main starts a StubServer, puts its URL in a system property and runs this class through
 * JUnitCore, so the Robolectric runner builds the app. It then prints each failure's trace, stops
 * the server, and exits 0 only when all tests passed. The start test resolves the launcher
 * activity from the package manager and polls until the content frame has a child. It prints
 * visible texts through the recursive printTexts and draws the window into a 1080×1920 bitmap.
 */
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The app's start (README): starts the server stand-in on a free loopback port, points the app at
 * it, boots the app in Robolectric through the manifest's launcher intent, prints the first
 * screen's texts and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static void main(String[] args) {
        StubServer server = new StubServer();
        // Port 0 lets the system pick a free port, and start returns the base URL that was
        // actually bound.
        String url = server.start(0);
        // Set before the tests run, so the property is already present when the app starts under
        // Robolectric.
        System.setProperty("appform.api_base_url", url);
        System.out.println("Server stand-in at " + url);
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        // The exit code reports the outcome, and exiting also ends any threads that are still
        // running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // As the launcher does: the MAIN/LAUNCHER activity of this package, from the manifest.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // Passing the launch intent makes it the intent the activity receives, as it would from a
        // real launcher.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Waits at most 50 × 100 ms = 5 s for the content frame to get a child. Each round idles
        // the main looper so posted work can build the screen. The loop ends early once a child
        // appears, or if the content view is not a ViewGroup.
        for (int i = 0; i < 50 && activity.findViewById(android.R.id.content) instanceof ViewGroup
                && ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Screen: " + launcher.getName());
        View root = activity.getWindow().getDecorView().getRootView();
        printTexts(root);
        // An exact 1080×1920 measure and layout make the drawn view fill the bitmap created below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if the target
        // folder does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Shows the text if there is any, otherwise the hint in brackets, otherwise nothing.
            // So an empty field with no hint prints no line.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        // Children are visited depth-first in child order, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
