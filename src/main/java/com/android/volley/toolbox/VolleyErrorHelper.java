package com.android.volley.toolbox;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import cn.valmetia.R;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class VolleyErrorHelper {
    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     */
    public static String getMessage(Object error, Context context) {

        // The error must not be null, since it is logged before any type check.
        Log.e("VolleyErrorHelper", "&&&&&===>" + error.toString());

        // Timeouts are tested first, ahead of the server and network checks.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.network_timeout);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }

        // Any type not matched above gets the general error message.
        return context.getResources().getString(R.string.general_error);
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        // An authorisation failure is treated as a server problem, so its body may supply the
        // message.
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock
     * message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
        // This cast holds because it is reached only for ServerError or AuthFailureError.
        VolleyError error = (VolleyError) err;

        String errorMessage;

        NetworkResponse response = error.networkResponse;
        if (response != null) {
            // Only 404, 422 and 401 look in the body for a message; every other status gets the
            // server-down text.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        // server might return error like this { "error":
                        // "Some error occured" }
                        // Use "Gson" to parse the result
                        Map<String, String> result = new Gson().fromJson(
                                new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                        // Uses the server's "error" entry when there is one, even if its value is
                        // null.
                        if (result != null && result.containsKey("error")) {
                            errorMessage = result.get("error");
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // no usable message from the server
                    errorMessage = error.getMessage();
                    break;
                default:
                    errorMessage = context.getResources().getString(
                            R.string.general_server_down);
                    break;
            }
        } else {
            // With no response there is no status to go by, so the general message is shown.
            errorMessage = context.getResources().getString(R.string.general_error);
        }

        return errorMessage;
    }
}
