// Stands in for com.google.android.gms.wallet.WalletConstants of play-services-wallet (Google Pay),
// which is not served here: the two environment values, as the library defines them.
package com.google.android.gms.wallet;

public final class WalletConstants {

    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    private WalletConstants() {
    }
}
