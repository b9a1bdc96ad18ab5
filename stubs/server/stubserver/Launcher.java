package stubserver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): does the part that Android does on a device, with Robolectric as the host.
 * It starts the stub server, points the JVM's proxy settings at it, sets the world of the device
 * stand-ins (location fix, place table), has Robolectric create the manifest's Application and
 * launcher activity, lets the server's answers arrive, and prints the texts the screen shows; with
 * Robolectric's native graphics it also writes target/home.png. Run by JUnit; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        server.useAsProxy();
        World.set();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + app.getClass().getSimpleName() + " started " + screen.getClass().getSimpleName()
                + " (" + screen.getTitle() + ") ==");
        print(screen.getWindow().getDecorView(), "");
        try {
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no screenshot: " + e);
        }
        server.stop();
    }

    /**
     * Prints the text of each TextView that is not gone and the markers of each map, indented by
     * depth; the closed drawer is marked.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view.getVisibility() == View.INVISIBLE) {
            System.out.println(indent + "(not shown now:)");
        }
        if (view instanceof MapView) {
            System.out.println(indent + "[map: " + ((MapView) view).getMap().getOverlays().size() + " markers]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + (view instanceof TextView ? "" : " "));
            }
        }
    }
}
