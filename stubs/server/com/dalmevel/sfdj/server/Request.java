// Stand-in backend: one request, with the query and form (url-encoded or multipart) fields merged.
package com.dalmevel.sfdj.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** File parts of a multipart body: field name → "fileName:byteCount", one line per part of that name. */
    public final Map<String, String> files = new LinkedHashMap<>();

    public Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /** The field's value, "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The logged-in user's id, "" when logged out. */
    public String uid() {
        return param("uid");
    }
}
