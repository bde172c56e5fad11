package com.bribetra.sdk.mediation.doubleclick;

import android.content.Context;

import com.bribetra.sdk.util.manifest.ManifestEditor;
import com.bribetra.sdk.mediation.MediationAdapterHost;

/**
 * Builds a ManifestEditor tagged with the host's network name, so the host's getProvider() must not
 * return null.
 */
public final class DoubleClickManifestSetup {

    ManifestEditor manifest = null;

    public DoubleClickManifestSetup(MediationAdapterHost sdk, Context context) {

        this.manifest = new ManifestEditor(
                sdk.getProvider().getName(),
                context
        );
    }

}
