/*
 * Checks that VolleyErrorHelper.getMessage returns the "error" field from a ServerError's JSON
 * body.
 */
package com.obnovan.store.util;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class VolleyErrorHelperTest {

    @Test
    public void aRefusalShowsTheServersErrorText() {
        byte[] body = "{\"error\":\"手机号未注册\"}".getBytes(StandardCharsets.UTF_8);
        // The refusal is a 404 with empty headers, and getMessage receives null as its second
        // argument.
        ServerError error = new ServerError(new NetworkResponse(404, body, Collections.emptyMap(), false));
        assertEquals("手机号未注册", VolleyErrorHelper.getMessage(error, null));
    }
}
