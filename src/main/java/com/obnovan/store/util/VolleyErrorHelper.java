/*
 * Turns a Volley request error into a user-facing string. Timeouts, server or auth failures,
 * network failures and anything else each map to a string resource, except that a 401, 404 or 422
 * response may supply its own message in the body.
 */
package com.obnovan.store.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnovan.store.R;

import java.lang.reflect.Type;
import java.util.Map;

public class VolleyErrorHelper {
	
	public static String getMessage(Object err, Context context) {
		String s;
		// TimeoutError is tested first and reports the server-down text, not the no-internet text.
		if (err instanceof TimeoutError) {
			s = context.getResources().getString(R.string.generic_server_down);
		} else if (isServerProblem(err)) {
			s = handleServerError(err, context);
		} else if (isNetworkProblem(err)) {
			s = context.getResources().getString(R.string.no_internet);
		} else {
			s = context.getResources().getString(R.string.generic_error);
		}
		return s;
	}

	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}

	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}
	private static String handleServerError(Object err, Context context) {
		// The cast holds because getMessage calls this only for a ServerError or AuthFailureError.
		VolleyError error=(VolleyError) err;
		NetworkResponse response = error.networkResponse;
		String s;
		if (response != null) {
			switch (response.statusCode) {
			case 404:
			case 422:
			case 401:
				// The body is read as a JSON object of string values, so a 422 with
				// {"error":"Invalid code"} yields "Invalid code". A body with no error key, or one
				// that fails to parse, falls through to the error's own message, which may be
				// null.
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<Map<String, String>>() {
					}.getType();
					Map<String, String> result = gson
							.fromJson(new String(response.data), type);

					if (result != null && result.containsKey("error")) {
						s = result.get("error");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				s = error.getMessage();
				break;
			default:
				s = context.getResources().getString(R.string.generic_server_down);
				break;
			}
		} else {
			s = context.getResources().getString(R.string.generic_error);
		}
		return s;
	}
}
