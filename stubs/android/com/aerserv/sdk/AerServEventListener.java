// Stand-in for the AerServ SDK (not the real SDK, which no registry serves here). For
// AD_FAILED, args holds the error text.
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {
    void onAerServEvent(AerServEvent event, List<Object> args);
}
