// Stand-in for AgentWeb 4.0.x (not served by any registry): only the members this app calls.
package com.just.agentweb;

public interface PermissionInterceptor {

    /**
     * True stops the request for the permissions; the app then handles it.
     */
    boolean intercept(String url, String[] permissions, String action);
}
