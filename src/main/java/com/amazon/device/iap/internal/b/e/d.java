/*
 * Turns a success result into a user-data response, passing "1.0" to the base constructor. Only
 * userId is read from the result's data map. When util d.a returns true for it, a FAILED response
 * carrying just the request id is handed over and false is returned. Otherwise a SUCCESSFUL
 * response is built, the userId is stored with request.d(), the response is handed over and true
 * is returned.
 */
package com.amazon.device.iap.internal.b.e;

import android.os.RemoteException;

import com.amazon.android.framework.exception.KiwiException;
import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.model.UserDataResponseBuilder;
import com.amazon.device.iap.internal.util.e;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.amazon.venezia.command.SuccessResult;

import java.util.Map;

public final class d
  extends b
{
  private static final String TAG = d.class.getSimpleName();
  
  public d(e_2 request)
  {
    super(request, "1.0");
  }
  
  protected final boolean a(SuccessResult result)
    throws RemoteException, KiwiException
  {
    e.a(TAG, "onSuccessInternal: result = " + result);
    Map data = result.getData();
    e.a(TAG, "data: " + data);
    // A missing key yields null here, and a non-String value throws ClassCastException.
    String userId = (String)data.get("userId");
    e_2 request = b();
    if (com.amazon.device.iap.internal.util.d.a(userId))
    {
      request.d().a(new UserDataResponseBuilder().setRequestId(request.c()).setRequestStatus(UserDataResponse.RequestStatus.FAILED).build());
      return false;
    }
    // the marketplace comes from the base class, not from the result data
    UserData userData = new UserDataBuilder().setUserId(userId).setMarketplace(a).build();
    UserDataResponse response = new UserDataResponseBuilder().setRequestId(request.c()).setRequestStatus(UserDataResponse.RequestStatus.SUCCESSFUL).setUserData(userData).build();
    request.d().a("userId", userData.getUserId());
    request.d().a(response);
    return true;
  }
}
