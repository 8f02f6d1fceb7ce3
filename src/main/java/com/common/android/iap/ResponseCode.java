/*
 * Turns a purchase result code into its message text.
 */
package com.common.android.iap;

/**
 * The response codes of the in-app purchase results.
 */
public class ResponseCode {
    private static final String[] STORE_MESSAGES = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error",
            "Item already owned", "Item not owned"};

    public static String getMessage(int code) {
        // Codes 0 to 8 index the store table, so 7 gives "Item already owned"; 9, 12 or -1 fall
        // through to "Unknown error".
        if (code >= 0 && code < STORE_MESSAGES.length)
            return STORE_MESSAGES[code];
        if (code == 10)
            return "No network";
        if (code == 11)
            return "Billing not prepared";
        return "Unknown error";
    }
}
