/* Stand-in for the Amazon Appstore IAP SDK (see PurchasingService). */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED
}
