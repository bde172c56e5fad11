package com.bribetra.sdk.mediation.doubleclick;

import android.content.Context;

import com.bribetra.sdk.util.manifest.ManifestEditor;
import com.bribetra.sdk.mediation.MediationAdapterHost;

/**
 * Builds a ManifestEditor tagged with the host's network name, so the host's getProvider() must not
 * return null.
 */
public final class DoubleClickManifestSetup {

    ManifestEditor adapter = null;

    public DoubleClickManifestSetup(MediationAdapterHost sdk, Context context) {

        this.adapter = new ManifestEditor(
                sdk.getProvider().getName(),
                context
        );
    }

}
