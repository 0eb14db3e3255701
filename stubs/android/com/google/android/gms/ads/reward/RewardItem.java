// Stand-in for Google Mobile Ads' RewardItem: nothing is read from it here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
