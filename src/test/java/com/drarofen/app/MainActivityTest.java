/*
 * Starts the activity under Robolectric, builds a fake request for the web view's current URL plus
 * a slash, and checks that the bridge's local server answers it with a page whose head opens with
 * a script tag.
 */
package com.drarofen.app;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import java.lang.reflect.Proxy;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;

/** The app starts and serves its page at the URL it loads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startServesPage() throws Exception {
        PackageInfo webView = new PackageInfo();
        webView.versionName = "100.0";
        // Registered before the activity is built, so it is in place during setup.
        ShadowWebView.setCurrentWebViewPackage(webView);
        var bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
        var url = Uri.parse(bridge.getWebView().getUrl() + "/");
        // The proxy answers getUrl with the parsed URL and every other call with an empty map.
        var request = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {WebResourceRequest.class},
            (proxy, method, args) -> method.getName().equals("getUrl") ? url : java.util.Map.of());
        var page = bridge.getLocalServer().shouldInterceptRequest((WebResourceRequest) request).getData();
        Assert.assertTrue(new String(page.readAllBytes()).contains("<head>\n<script"));
    }
}
