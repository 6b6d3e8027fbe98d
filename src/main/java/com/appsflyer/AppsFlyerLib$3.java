/*
 * Listener that, on attribution success, merges the conversion data into the params map given at
 * construction, passes that map as a JSON string to AppsFlyerLib.saveProperty under
 * "deeplinkAttribution", then hands it to notifyDeepLinkAttribution. On failure it saves the
 * unmerged map and forwards the error, but only when a static conversion listener is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements AttributionFetcher.AttributionListener {
	private AppsFlyerLib appsFlyerLib;
    private Map params ;
    private WeakReference contextRef;

    AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map params, WeakReference contextRef) {
        this.appsFlyerLib = appsFlyerLib;
        this.params = params;
        this.contextRef = contextRef;
    }

    @Override
    public final void onConversionDataSuccess(Map<String, String> conversionData) {
        Iterator iterator = conversionData.keySet().iterator();
        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            // Keys already in params are overwritten by conversion values, and the caller's map
            // itself is changed.
            this.params.put(key, conversionData.get(key));
        }
        this.sendDeepLinkAttribution (this.params);
        AppsFlyerLib.notifyDeepLinkAttribution(this.params);
    }

    @Override
    public final void onConversionDataFail(String errorMsg) {
        // With no listener set, a failure saves nothing.
        if (AppsFlyerLib.conversionListener != null) {
            sendDeepLinkAttribution (params);
            AppsFlyerLib.conversionListener.onAttributionFailure(errorMsg);
        }
    }

    private void sendDeepLinkAttribution (Map<String, String> params){

        // The context is held weakly, so saving is skipped once it has been collected.
        if (contextRef.get() != null) {
            // store the params map as a JSON string
            JSONObject mapAsJSON;
            mapAsJSON = new JSONObject((Map) params);

            String output;
            output = mapAsJSON.toString();

            AppsFlyerLib.saveProperty((Context)contextRef.get(), "deeplinkAttribution", output);

        }
    }
}
