package com.bribetra.sdk.mediation.aerserv;

import android.content.Context;

import com.bribetra.sdk.mediation.MediationAdapterHost;
import com.bribetra.sdk.util.manifest.ManifestEditor;

/**
 * Contient l'éditeur de Manifest utilisé pour l'intégration du SDK AerServ
 */
public final class AerServManifestRegistrar {

    ManifestEditor manifest = null;

    /**
     * The editor is labelled with the network's name, and the context is the adapter's Activity,
     * which must already be set.
     */
    public AerServManifestRegistrar(MediationAdapterHost owner, Context context) {
        this.manifest = new ManifestEditor(owner.getProvider().getName(), context);
    }
}
