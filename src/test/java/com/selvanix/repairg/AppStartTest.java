/*
 * Checks that the app starts as its manifest declares. The running Application must be App, and
 * the package's launch intent must name MainActivity. That activity, set up with the launch
 * intent, must hold a MapView and, once the location answer arrives, fill its tab layout and show
 * the city.
 */
package com.selvanix.repairg;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.flyco.tablayout.SegmentTabLayout;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

    /** The manifest's Application is App and its launcher is MainActivity, which shows the home screen. */
    @Test
    public void appStartsFromItsManifestOnTheHomeScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // The launch intent is resolved from the manifest's launcher entry; it is null when none
        // is declared, and the next line then fails with an exception.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(main.findViewById(R.id.mapview));
        final SegmentTabLayout tabs = main.findViewById(R.id.tab_view);
        final TextView city = main.findViewById(R.id.tv_address);
        // The tabs and the city label fill in later, so the test runs the looper until both hold;
        // 杭州市 is the city of the starting location.
        waitFor(() -> tabs.getChildCount() > 0 && "杭州市".equals(city.getText().toString()));
        assertTrue(main.findViewById(R.id.mapview) instanceof MapView);
    }
}
