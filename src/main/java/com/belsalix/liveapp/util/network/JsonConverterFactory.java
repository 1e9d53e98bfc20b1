/*
 * Retrofit converter factory that ignores the declared type and annotations and returns string
 * converters for every request and response body. Services built with it must therefore declare
 * String return values and String bodies; RetrofitClient installs it on its non-Gson instance.
 */
package com.belsalix.liveapp.util.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {
    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    // We'll only ever create this from within this class.
    private JsonConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                      Retrofit retrofit) {
        // A new converter is returned per call, and it always yields the raw body text.
        return new JsonResponseBodyConverter();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                     Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Any body passed through this converter must be a String, since that is its only input
        // type.
        return new JsonRequestBodyConverter();
    }
}
