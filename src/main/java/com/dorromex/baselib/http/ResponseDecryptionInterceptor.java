package com.dorromex.baselib.http;

import java.io.IOException;
import java.security.GeneralSecurityException;

import app.core.crypto.AesUtils;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands on a plain JSON answer as it is; any other answer is taken as encrypted and decrypted with
 * AesUtils (an answer that does not decrypt is handed on unchanged).
 */
public class ResponseDecryptionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        String text = body.string();
        String trimmed = text.trim();
        if (!trimmed.isEmpty() && !trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            try {
                text = AesUtils.decrypt(trimmed);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return response.newBuilder().body(ResponseBody.create(text, body.contentType())).build();
    }
}
