/*
 * Robolectric test of the news list in MessageActivity against the stub server's seed data. Rows
 * show title and date, and a tap opens WebViewActivity on the row's url. A refused request keeps
 * the rows already shown. Connectivity broadcasts switch between the list and an offline panel,
 * and reconnecting triggers a reload. The seed JSON is reached by reflection and edited in place,
 * so the server's later answers reflect the edits.
 */
package com.selvanix.repairg;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvanix.repairg.ui.activity.MessageActivity;
import com.selvanix.repairg.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class NewsJobTest extends AppTestBase {

    /**
     * Sets or clears the shadow's active network, where null stands for no network. It then
     * broadcasts the connectivity action so the screen is told of the change.
     */
    private static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** News for the right key, kept on a refused answer, a tap opens the row's url, no reload on return, offline panel on no network and a reload on its return. */
    @Test
    public void headlineNews() throws Exception {
        // Reflection reads the running stub's private seed field, so the test compares against and
        // changes the same JsonObject the server answers from.
        Field field = StubServer.class.getDeclaredField("seed");
        field.setAccessible(true);
        JsonObject seed = (JsonObject) field.get(server);
        JsonArray news = seed.getAsJsonArray("news");
        // A sticky broadcast is sent before the activity starts, so a receiver registered during
        // setup gets it at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        XRefreshView refresh = activity.findViewById(R.id.xrefreshview);
        // Requires at least as many items as seeded news and more than one laid-out child, because
        // child 1 is read next.
        waitFor(() -> list.getAdapter().getItemCount() >= news.size() && list.getChildCount() > 1);
        JsonObject second = news.get(1).getAsJsonObject();
        assertEquals(second.get("title").getAsString(), ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(second.get("date").getAsString(), ((TextView) list.getChildAt(1).findViewById(R.id.tv_createtime)).getText().toString());

        list.getChildAt(1).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertEquals(second.get("url").getAsString(), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Pausing and resuming stands for returning from the web view; the list must not start a
        // refresh on it.
        controller.pause().resume();
        assertFalse(refresh.isRefreshing());

        // shown is the count before the refused refresh; later, the reload is checked against
        // shown - 1.
        int shown = list.getAdapter().getItemCount();
        String key = server.newsKey();
        // With newsKey set to a value other than the server's key, the request is refused and the
        // count stays the same after the refresh ends. The real key is put back for the reload
        // below.
        seed.addProperty("newsKey", "00000000000000000000000000000000");
        refresh.startRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(shown, list.getAdapter().getItemCount());
        seed.addProperty("newsKey", key);

        network(false);
        waitFor(() -> activity.findViewById(R.id.rl_nonnet).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, refresh.getVisibility());
        // One item is removed while offline, so a count of shown - 1 proves the reload on
        // reconnect.
        news.remove(0);
        network(true);
        waitFor(() -> list.getAdapter().getItemCount() == shown - 1);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_nonnet).getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }
}
