/*
 * Robolectric tests of two user-data handlers, run against a request whose listener collects every
 * UserDataResponse in arrival order. Each test feeds a result that should be rejected, then a
 * complete one. It checks the return values, the userId stored on the request, and the FAILED
 * response followed by the SUCCESSFUL one.
 */
package com.amazon.device.iap.internal.b.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.amazon.venezia.command.SuccessResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserDataHandlersTest {
    /**
     * Filled by the listener below: index 0 holds the rejected result's response and index 1 the
     * accepted one's.
     */
    private final List<UserDataResponse> responses = new ArrayList<>();
    /**
     * JUnit builds a new test instance per method, so each test starts with a fresh request whose
     * id "req-7" is expected back on the failure response.
     */
    private final e_2 request = new e_2("req-7", new PurchasingListener() {
        @Override
        public void onUserDataResponse(UserDataResponse response) {
            responses.add(response);
        }

        @Override
        public void onPurchaseResponse(PurchaseResponse response) {
        }

        @Override
        public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        }
    });

    /**
     * Builds a success result holding only the two keys the handlers are checked on; a null
     * argument becomes a key that is present with a null value.
     */
    private static SuccessResult result(String userId, String marketplace) {
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("marketplace", marketplace);
        return new SuccessResult(data);
    }

    @Test
    public void version2NeedsUserIdAndMarketplace() throws Exception {
        // A null marketplace is expected to fail, deliver a FAILED response and leave no userId on
        // the request.
        assertFalse(new c(request).onSuccess(result("amzn1.u", null)));
        assertNull(request.a("userId"));
        assertTrue(new c(request).onSuccess(result("amzn1.u", "DE")));
        assertEquals("amzn1.u", request.a("userId"));
        assertEquals(UserDataResponse.RequestStatus.FAILED, responses.get(0).getRequestStatus());
        assertEquals("req-7", responses.get(0).getRequestId());
        assertEquals(UserDataResponse.RequestStatus.SUCCESSFUL, responses.get(1).getRequestStatus());
        assertEquals("DE", responses.get(1).getUserData().getMarketplace());
    }

    @Test
    public void version1TakesTheMarketplaceFromTheDevice() throws Exception {
        // A userId made of a single space is expected to be rejected even though the marketplace
        // is present.
        assertFalse(new d(request).onSuccess(result(" ", "DE")));
        assertTrue(new d(request).onSuccess(result("amzn1.u", "DE")));
        assertEquals("amzn1.u", request.a("userId"));
        assertEquals(UserDataResponse.RequestStatus.FAILED, responses.get(0).getRequestStatus());
        assertEquals("req-7", responses.get(0).getRequestId());
        // The marketplace is expected to come from the device locale's country, not from the "DE"
        // in the result.
        assertEquals(Locale.getDefault().getCountry(), responses.get(1).getUserData().getMarketplace());
    }
}
