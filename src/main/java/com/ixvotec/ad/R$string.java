/*
 * Fixed integer resource ids for three string entries.
 */
package com.ixvotec.ad;

public final class R$string {
    public static final int app_name = 2131492926;
    public static final int ok = 2131493095;
    public static final int only_for_specific_user = 2131493096;

    private R$string() {
    }
}
