/* Stand-in for the Amazon Appstore's framework (see com.amazon.device.iap.PurchasingService): a store failure. */
package com.amazon.android.framework.exception;

public class KiwiException extends Exception {
}
