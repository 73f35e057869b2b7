// Stand-in for the TradPlus ad SDK's JSON object; it hands on to Android's org.json.
package com.tradplus.ads.common.serialization;

public class JSONObject {

    private final org.json.JSONObject json = new org.json.JSONObject();

    public JSONObject put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
