/*
 * Reads a whole response body as one string and closes the body even if reading throws.
 */
package com.belsalix.liveapp.util.network;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JsonResponseBodyConverter implements Converter<ResponseBody, String> {
    @Override
    public String convert(ResponseBody value) throws IOException {
        return fromResponseBody(value);
    }

    public String fromResponseBody(ResponseBody value) throws IOException {
        try {
            return value.string();
        } finally {
            value.close();
        }
    }
}
