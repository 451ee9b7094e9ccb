/*
 * Copies the server addresses from ConfigSync into the app's "<package>.syncCofig" preferences: up
 * to three addresses from ConfigSync.getIPs go under WS_IP1 to WS_IP3, and the default host goes
 * under WS_ADDRESS.
 */
package com.cytarix.framework.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.StringResource;

import java.util.List;

/**
 * Keeps the server addresses in use in the "&lt;package&gt;.syncCofig" preferences, where the
 * application reads them at its next start (GlobalApplication.getAllIpAddress, getIpAddressHost).
 */
public class IPConfig {

    private static final String[] KEYS = {"WS_IP1", "WS_IP2", "WS_IP3"};

    public static void upConfigIP(Context context, String loginId) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + ".syncCofig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        List<String> ips = ConfigSync.getIPs;
        for (int i = 0; i < KEYS.length; i++) {
            // Keys past the list's end are removed, so a list of two addresses leaves no WS_IP3
            // from an earlier call, and a null list clears all three keys.
            if (ips != null && i < ips.size()) {
                editor.putString(KEYS[i], ips.get(i));
            } else {
                editor.remove(KEYS[i]);
            }
        }
        // A null default leaves the stored host unchanged.
        if (ConfigSync.getIpDefault != null) {
            editor.putString(StringResource.settings_key_ws_address, ConfigSync.getIpDefault);
        }
        // commit writes synchronously, so the values are on disk when the method returns.
        editor.commit();
    }
}
