// Stand-in for the TradPlus ad SDK's JSON error, unchecked.
package com.tradplus.ads.common.serialization;

public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }
}
