// Stand-in for the TradPlus ad SDK: a loaded ad (nothing is read from it).
package com.tradplus.ads.base.bean;

public class TPBaseAd {
}
