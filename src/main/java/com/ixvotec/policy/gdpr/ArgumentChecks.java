package com.ixvotec.policy.gdpr;

public class ArgumentChecks {
    /**
     * Checks that answer instead of throwing.
     */
    public static class Lenient {
        public static boolean checkNotNull(Object argument) {
            return argument != null;
        }
    }
}
