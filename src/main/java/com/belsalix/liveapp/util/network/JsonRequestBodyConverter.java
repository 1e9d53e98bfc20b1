/*
 * Turns a String into a request body labelled application/json with UTF-8 encoding, without
 * parsing or validating the text.
 */
package com.belsalix.liveapp.util.network;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class JsonRequestBodyConverter implements Converter<String, RequestBody> {
    private static final MediaType MEDIA_TYPE =
            MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    JsonRequestBodyConverter() {
    }

    @Override
    public RequestBody convert(String value) throws IOException {
        // The text goes through a UTF-8 writer into an in-memory buffer; closing the writer
        // flushes its buffered characters before the bytes are taken.
        okio.Buffer buffer = new okio.Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
        writer.write(value);
        writer.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
