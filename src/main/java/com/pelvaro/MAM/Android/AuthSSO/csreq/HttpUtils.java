/*
 * Logs an Apache HttpRequest or HttpResponse between START and END marker lines: the request or
 * status line and each header name. Header values appear only when Helper.bDebugEnabled is set,
 * and a "..." placeholder replaces them otherwise. In debug mode it also reflects over the
 * declared fields of the concrete HttpParams class and logs each field's name and value. Both
 * overloads follow the same steps.
 */
package com.pelvaro.MAM.Android.AuthSSO.csreq;

import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.reflect.Field;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.params.HttpParams;

public class HttpUtils
{
  private final static String TAG = "MDX-MITM-HttpUtils";

  /**
   * Dump HttpRequest header and params for debugging purpose.
   * 
   * @param request
   */
  public static void printHeaders(HttpRequest request)
  {
    CtxLog.Detail(TAG, "--------Request START--------");

    CtxLog.Detail(TAG, "Request status = " + request.getRequestLine());

    // Dump HttpRequest headers
    Header[] headers = ((org.apache.http.HttpRequest) request).getAllHeaders();
    for (Header header : headers)
    {
      // Values are printed only in debug mode; otherwise the name followed by "..." keeps header
      // contents out of the log.
      if (Helper.bDebugEnabled)
      {
        CtxLog.Detail(TAG, "Header: " + header.getName() + " = " + header.getValue());
      }
      else
      {
        CtxLog.Detail(TAG, "Header: " + header.getName() + " = ...");
      }
    }
    if (Helper.bDebugEnabled)
    {
      // Dump HttpRequest params
      HttpParams params = request.getParams();
      // getDeclaredFields covers the concrete class only, not inherited fields, and includes
      // private ones, which is why setAccessible is called below. If the class declares no fields,
      // nothing is printed.
      Field[] allFields = params.getClass().getDeclaredFields();
      int i = 0;
      for (; i < allFields.length; ++i)
      {

        // Needed to read private fields; IllegalAccessException is still caught in case access is
        // refused.
        allFields[i].setAccessible(true);
        // A failure on one field is logged and the loop continues with the next field.
        try
        {
          CtxLog
              .Detail(TAG, "Param: " + allFields[i].getName() + " = " + allFields[i].get(params) + "\n");
        }
        catch (IllegalAccessException e)
        {
          CtxLog.Error(TAG, "Illegal access", e);
        }
        catch (IllegalArgumentException e)
        {
          CtxLog.Error(TAG, "Illegal argument", e);
        }
      }
    }
    CtxLog.Detail(TAG, "--------Request END--------");
  }

  /**
   * Dump HttpResponse header and system params for debugging purpose.
   * 
   * @param response
   */
  public static void printHeaders(HttpResponse response)
  {
    // The status line is logged here before the START marker and again inside it.
    CtxLog.Detail(TAG, response.getStatusLine().toString());

    CtxLog.Detail(TAG, "--------Response START --------");

    CtxLog.Detail(TAG, "Response status = " + response.getStatusLine());

    // Dump HttpResponse headers
    Header[] headers = ((org.apache.http.HttpResponse) response).getAllHeaders();
    for (Header header : headers)
    {
      if (Helper.bDebugEnabled)
      {
        CtxLog.Detail(TAG, "Header: " + header.getName() + " = " + header.getValue());
      }
      else
      {
        CtxLog.Detail(TAG, "Header: " + header.getName() + " = ...");
      }
    }
    if (Helper.bDebugEnabled)
    {
      // Dump HttpResponse params
      HttpParams params = response.getParams();
      // Same reflective dump as for requests, but each line is labelled "Field Name" instead of
      // "Param".
      Field[] allFields = params.getClass().getDeclaredFields();
      for (int i = 0; i < allFields.length; ++i)
      {
        allFields[i].setAccessible(true);
        try
        {
          CtxLog.Detail(TAG, "Field Name: " + allFields[i].getName() + " = " + allFields[i].get(params)
              + "\n");
        }
        catch (IllegalAccessException e)
        {
          CtxLog.Error(TAG, "Illegal access", e);
        }
        catch (IllegalArgumentException e)
        {
          CtxLog.Error(TAG, "Illegal argument", e);
        }
      }
    }
    CtxLog.Detail(TAG, "--------Response END --------");
  }
}
