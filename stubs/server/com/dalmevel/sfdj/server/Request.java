// Stand-in backend: one request, with the query and form (url-encoded or multipart) fields merged.
package com.dalmevel.sfdj.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** File parts of a multipart body: field name → its parts, in the order sent. */
    public final Map<String, List<Part>> files = new LinkedHashMap<>();

    /** One uploaded file: its name and the bytes sent. */
    public static class Part {
        public final String fileName;
        public final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }

        @Override
        public String toString() {
            return fileName + ":" + bytes.length;
        }
    }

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
