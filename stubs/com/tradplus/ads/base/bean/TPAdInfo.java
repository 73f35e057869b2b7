// Stand-in for the TradPlus ad SDK: the facts of a shown ad (none are read).
package com.tradplus.ads.base.bean;

public class TPAdInfo {
}
