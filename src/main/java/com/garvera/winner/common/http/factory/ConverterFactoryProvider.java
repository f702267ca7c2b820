/*
 * Responses are read in full as text and passed through convert, which checks the envelope code
 * before any bean is built. Requests are serialised by Gson's stock converter, sharing the same
 * Gson instance.
 */
package com.garvera.winner.common.http.factory;

import com.garvera.winner.common.http.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson for bodies. Every answer comes as {"code":0,"msg":"..","data":{..}}: a code other than 0
 * becomes an ApiException(code, msg), and the bean is read from "data" (a missing data gives a
 * bean with its defaults). ApiCall&lt;String&gt; gets the whole answer text, after the same code
 * check, for pages that read it themselves. An answer without "code" is read whole as the bean.
 */
public class ConverterFactoryProvider {
    private ConverterFactoryProvider() {
    }

    public static Converter.Factory create() {
        return new Factory(new Gson());
    }

    static class Factory extends Converter.Factory {
        private final Gson gson;
        private final GsonConverterFactory requests;

        Factory(Gson gson) {
            this.gson = gson;
            this.requests = GsonConverterFactory.create(gson);
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Declining ResponseBody leaves it to Retrofit's built-in handling, so download bodies
            // are not read into text here.
            if (type == ResponseBody.class) {
                return null;
            }
            return body -> {
                try {
                    // body.string() buffers the whole answer; the finally closes the body even
                    // when convert throws.
                    return convert(body.string(), type);
                } finally {
                    body.close();
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return requests.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }

        /**
         * Example: {"code":0,"msg":"ok","data":{"id":5}} read as a bean gives Gson's reading of
         * {"id":5}. {"code":12,"msg":"expired"} throws ApiException(12, "expired"), even when a
         * String was asked for, since the code check comes first.
         */
        private Object convert(String text, Type type) throws IOException {
            JsonElement root;
            try {
                root = JsonParser.parseString(text);
            } catch (JsonSyntaxException e) {
                // Text the parser rejects is still handed back when a String was asked for.
                if (type == String.class) {
                    return text;
                }
                throw new ApiException(ApiException.PARSE_ERROR, "bad response: " + e.getMessage(), e);
            }
            JsonElement data = root;
            if (root.isJsonObject() && root.getAsJsonObject().has("code")) {
                JsonObject envelope = root.getAsJsonObject();
                int code;
                try {
                    // A code that is not a number, such as an object or a non-numeric string,
                    // becomes PARSE_ERROR instead of escaping as a raw Gson exception.
                    code = envelope.get("code").getAsInt();
                } catch (RuntimeException e) {
                    throw new ApiException(ApiException.PARSE_ERROR, "bad code: " + envelope.get("code"), e);
                }
                if (code != ApiException.SUCCESS) {
                    throw new ApiException(code, message(envelope));
                }
                data = envelope.get("data");
            }
            if (type == String.class) {
                return text;
            }
            // Missing or null data is replaced by an empty object, so an object bean comes back
            // with its field defaults instead of null.
            if (data == null || data instanceof JsonNull) {
                data = new JsonObject();
            }
            try {
                return gson.fromJson(data, type);
            } catch (RuntimeException e) {
                // Gson failures, such as data of the wrong shape, are reported as PARSE_ERROR with
                // the cause kept.
                throw new ApiException(ApiException.PARSE_ERROR, "bad data: " + e.getMessage(), e);
            }
        }

        private static String message(JsonObject envelope) {
            // Tries "msg", then "message", then "error", and the first primitive wins:
            // {"code":3,"message":"late"} gives "late", and a numeric value comes back as its
            // text.
            for (String key : new String[]{"msg", "message", "error"}) {
                JsonElement e = envelope.get(key);
                if (e != null && e.isJsonPrimitive()) {
                    return e.getAsString();
                }
            }
            return "";
        }
    }
}
