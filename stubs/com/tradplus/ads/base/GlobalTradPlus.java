// Stand-in for the TradPlus ad SDK: load parameters kept per ad unit.
package com.tradplus.ads.base;

import java.util.HashMap;
import java.util.Map;

public class GlobalTradPlus {

    private static final GlobalTradPlus INSTANCE = new GlobalTradPlus();
    private final Map<String, Map<String, Object>> userLoadParams = new HashMap<>();

    public static GlobalTradPlus getInstance() {
        return INSTANCE;
    }

    public void setUserLoadParam(String unitId, Map<String, Object> params) {
        userLoadParams.put(unitId, params);
    }
}
