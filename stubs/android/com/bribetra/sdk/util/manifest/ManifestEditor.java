// Stand-in for the BribeTra ad SDK's manifest checker (not the real SDK, which no registry serves
// here). An adapter lists the permissions, activities, services and meta-data its network's SDK
// needs; verify() reads the app's manifest through the PackageManager and throws one
// AdapterInitException that names the network and everything missing or declared otherwise.
package com.bribetra.sdk.util.manifest;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.bribetra.sdk.exception.mediation.AdapterInitException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ManifestEditor {

    private static final List<String> CONFIG_NAMES = Arrays.asList("keyboard", "keyboardHidden",
            "orientation", "screenLayout", "uiMode", "screenSize", "smallestScreenSize");
    private static final int[] CONFIG_BITS = {ActivityInfo.CONFIG_KEYBOARD,
            ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_ORIENTATION,
            ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_UI_MODE,
            ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE};

    private final String network;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private final Map<String, Map<String, String>> activities = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> services = new LinkedHashMap<>();
    private final List<String> metaData = new ArrayList<>();

    /** context: any context of the app (the adapters pass their Activity). */
    public ManifestEditor(String network, Context context) {
        this.network = network;
        this.context = context;
    }

    public void requirePermission(String name) {
        permissions.add(name);
    }

    /** attributes: "android:configChanges" and "android:theme" are checked. */
    public void requireActivity(String name, Map<String, String> attributes) {
        activities.put(name, attributes);
    }

    /** attributes: "android:exported" and "android:permission" are checked; extra is unused. */
    public void requireService(String name, Map<String, String> attributes, Object extra) {
        services.put(name, attributes);
    }

    /** Only the name is checked, not the value. */
    public void requireMetaData(String name) {
        metaData.add(name);
    }

    public void verify() throws AdapterInitException {
        PackageManager pm = context.getPackageManager();
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS
                    | PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            Bundle meta = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (String permission : permissions) {
                if (info.requestedPermissions == null
                        || !Arrays.asList(info.requestedPermissions).contains(permission)) {
                    missing.add("uses-permission " + permission);
                }
            }
            for (Map.Entry<String, Map<String, String>> activity : activities.entrySet()) {
                check("activity", activity.getKey(), activity.getValue(), info.activities, missing);
            }
            for (Map.Entry<String, Map<String, String>> service : services.entrySet()) {
                check("service", service.getKey(), service.getValue(), info.services, missing);
            }
            for (String name : metaData) {
                if (meta == null || !meta.containsKey(name)) {
                    missing.add("meta-data " + name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            missing.add("package " + context.getPackageName());
        }
        if (!missing.isEmpty()) {
            throw new AdapterInitException(network + " needs in AndroidManifest.xml: "
                    + TextUtils.join(", ", missing));
        }
    }

    private void check(String kind, String name, Map<String, String> attributes,
            ComponentInfo[] declared, List<String> missing) {
        ComponentInfo found = null;
        for (int i = 0; declared != null && i < declared.length; i++) {
            if (declared[i].name.equals(name)) {
                found = declared[i];
            }
        }
        if (found == null) {
            missing.add(kind + " " + name);
            return;
        }
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            if (!declares(found, attribute.getKey(), attribute.getValue())) {
                missing.add(kind + " " + name + " " + attribute.getKey() + "=\"" + attribute.getValue() + "\"");
            }
        }
    }

    private boolean declares(ComponentInfo component, String attribute, String value) {
        switch (attribute) {
            case "android:configChanges":
                int needed = 0;
                for (String change : value.split("\\|")) {
                    needed |= CONFIG_BITS[CONFIG_NAMES.indexOf(change)];
                }
                return (((ActivityInfo) component).configChanges & needed) == needed;
            case "android:theme": // "@android:style/X" is the resource android:style/X
                return ((ActivityInfo) component).theme
                        == context.getResources().getIdentifier(value.substring(1), null, null);
            case "android:exported":
                return component.exported == Boolean.parseBoolean(value);
            case "android:permission":
                return value.equals(((ServiceInfo) component).permission);
            default:
                return true;
        }
    }
}
