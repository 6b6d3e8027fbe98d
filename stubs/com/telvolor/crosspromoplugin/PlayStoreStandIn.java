/*
 * Stand-in for the Play Store's install-referrer service, which can't be had here. It installs
 * com.android.vending in Robolectric's package manager with the service that the
 * install-referrer library binds to, and answers that library with the referrer given.
 */
package com.telvolor.crosspromoplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.robolectric.shadows.ShadowApplication;

public final class PlayStoreStandIn {
    private static final String STORE_PACKAGE = "com.android.vending";
    /** The oldest Play Store version code that the install-referrer library accepts. */
    private static final int STORE_VERSION_CODE = 80837300;

    private PlayStoreStandIn() {}

    /** Installs the store in app's package manager, holding referrer as recorded at install. */
    public static void install(Application app, String referrer) {
        ComponentName service = new ComponentName(STORE_PACKAGE,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.packageName = STORE_PACKAGE;
        serviceInfo.name = service.getClassName();
        PackageInfo store = new PackageInfo();
        store.packageName = STORE_PACKAGE;
        store.versionCode = STORE_VERSION_CODE;
        store.services = new ServiceInfo[] {serviceInfo};
        shadowOf(app.getPackageManager()).installPackage(store);

        ShadowApplication shadowApp = shadowOf(app);
        // A device does not call onServiceDisconnected on unbindService; Robolectric does unless told.
        shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
        shadowApp.setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                return answer;
            }
        });
    }
}
