/*
 * Checks the SDK's broadcast receivers as the example host's manifest declares them: the install
 * referrer, package added and removed, and the manifest check that SdkLogger.init logs.
 * broadcast() resolves the receiver through the package manager and calls its onReceive directly,
 * so the manifest's intent filters and receiver class names are tested together.
 */
package com.dalnonix.appszoomsdk.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dalnonix.appszoomsdk.Dalnonix;
import com.dalnonix.appszoomsdk.R;
import com.dalnonix.appszoomsdk.SdkHost;
import com.dalnonix.appszoomsdk.ads.AppConfig;
import com.dalnonix.appszoomsdk.ads.SdkLogger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Rule
    public final SdkHost host = new SdkHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers the broadcast to each receiver that the example's manifest declares for it. */
    private void broadcast(Intent intent) throws Exception {
        // Restricting the intent to the app's package limits the query to receivers this manifest
        // declares. Exactly one must match. It is built by reflection with its no-argument
        // constructor, so a receiver lacking one fails here.
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, intent);
    }

    @Test
    public void theReferrerIsStoredAndSentWithTheFirstStartsReferrerEvent() throws Exception {
        // The receiver must store the extra as the referrer preference before the SDK is started.
        // start() then sends it in one referrer event.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=hello"));
        assertEquals("utm_source=hello", new AppConfig(app).getPreference(app.getString(R.string.DALNONIX_PREFERENCE_REFERRER)));

        Dalnonix.start(app);
        SdkHost.waitFor(() -> SdkHost.events("referrer").size() == 1);
        assertEquals("utm_source=hello", SdkHost.events("referrer").get(0).get("referrer"));

        // Without the extra, the referrer is malformed.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        // A broadcast with no extra must produce one malformed_referrer event while the SDK is
        // running.
        SdkHost.waitFor(() -> SdkHost.events("malformed_referrer").size() == 1);
    }

    @Test
    public void packageBroadcastsSendTheInstallAndUninstallEvents() throws Exception {
        // Only the API key preference is set. The SDK is not started in this test, yet both
        // receivers are expected to send their events.
        new AppConfig(app).setPreference(app.getString(R.string.DALNONIX_PREFERENCE_API_KEY), "hellosdk-demo-app-key-0001");
        // The package name is the scheme-specific part of the package: URI, and it is reported as
        // pkg in app_install and app_uninstall.
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzlequest")));
        broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.starracer")));
        SdkHost.waitFor(() -> SdkHost.events("app_install").size() == 1 && SdkHost.events("app_uninstall").size() == 1);
        assertEquals("com.example.puzzlequest", SdkHost.events("app_install").get(0).get("pkg"));
        assertEquals("com.example.starracer", SdkHost.events("app_uninstall").get(0).get("pkg"));
    }

    @Test
    public void theManifestCheckLogsWhatTheHostLacks() {
        SdkLogger.init(app);
        // Without WRITE_EXTERNAL_STORAGE, the check logs the denial and not "Permissions OK". The
        // declared receivers pass either way.
        assertTrue(SdkHost.logged("Error: WRITE_EXTERNAL_STORAGE permission denied"));
        assertFalse(SdkHost.logged("Permissions OK"));
        assertTrue(SdkHost.logged("Receivers OK"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calling init again after the grant repeats the check, which now logs "Permissions OK".
        SdkLogger.init(app);
        assertTrue(SdkHost.logged("Permissions OK"));
    }
}
