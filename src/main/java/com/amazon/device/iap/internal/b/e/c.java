/*
 * Turns a success result into a user-data response, passing "2.0" to the base constructor. It
 * reads userId and marketplace from the result's data map. Only when util d.a returns false for
 * both does it build a SUCCESSFUL UserDataResponse, store the userId with request.d(), hand the
 * response over and return true. Otherwise it hands over a FAILED response and returns false.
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

public final class c
  extends b
{
  private static final String TAG = c.class.getSimpleName();
  
  public c(e_2 request)
  {
    super(request, "2.0");
  }
  
  protected final boolean a(SuccessResult result)
    throws RemoteException, KiwiException
  {
    e.a(TAG, "onResult: result = " + result);
    Map data = result.getData();
    e.a(TAG, "data: " + data);
    // Both values are cast straight to String: a missing key gives null, which then goes to the
    // d.a check, and a non-String value throws ClassCastException.
    String userId = (String)data.get("userId");
    String marketplace = (String)data.get("marketplace");
    e_2 request = b();
    if ((!com.amazon.device.iap.internal.util.d.a(userId)) && (!com.amazon.device.iap.internal.util.d.a(marketplace)))
    {
      UserData userData = new UserDataBuilder().setUserId(userId).setMarketplace(marketplace).build();
      UserDataResponse response = new UserDataResponseBuilder().setRequestId(request.c()).setRequestStatus(UserDataResponse.RequestStatus.SUCCESSFUL).setUserData(userData).build();
      request.d().a("userId", userData.getUserId());
      request.d().a(response);
      return true;
    }
    request.d().a(new UserDataResponseBuilder().setRequestId(request.c()).setRequestStatus(UserDataResponse.RequestStatus.FAILED).build());
    return false;
  }
}
