/*
 * Stand-in for the Amazon Appstore IAP SDK's internals (see PurchasingService): the base of the
 * user-data handlers c ("2.0") and d ("1.0"). It holds the request and, in a, the marketplace
 * (the device's country).
 */
package com.amazon.device.iap.internal.b.e;

import android.os.RemoteException;

import com.amazon.android.framework.exception.KiwiException;
import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.util.e;
import com.amazon.venezia.command.SuccessResult;

import java.util.Locale;

public abstract class b {
    protected final String a;
    private final e_2 request;
    private final String version;

    protected b(e_2 request, String version) {
        this.request = request;
        this.version = version;
        this.a = Locale.getDefault().getCountry();
    }

    protected final e_2 b() {
        return request;
    }

    protected abstract boolean a(SuccessResult result) throws RemoteException, KiwiException;

    /** Hands the store's success result to the handler of this protocol version. */
    public final boolean onSuccess(SuccessResult result) throws RemoteException, KiwiException {
        e.a(getClass().getSimpleName(), "protocol " + version + ", request " + request.c());
        return a(result);
    }
}
