// Stand-in backend: one endpoint. Returns a JSONObject/JSONArray (JSON), a String (HTML) or a byte[] (file).
package com.dalmevel.sfdj.server;

public interface Route {
    Object handle(Request req) throws Exception;
}
