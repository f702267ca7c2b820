package com.garvera.winner.common.http;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A failed request: the server's non-success code with its message, or one of the local codes
 * below when no server answer could be read. Serialised by Gson as {"code":..,"msg":..}, the
 * shape a web page gets back through the JS bridge.
 */
@JsonAdapter(ApiException.JsonShape.class)
public class ApiException extends RuntimeException {
    public static final int SUCCESS = 0;//服务器成功码
    public static final int NETWORK_ERROR = -1;//网络错误，没有收到响应
    public static final int PARSE_ERROR = -2;//响应无法解析
    public static final int HTTP_ERROR = -3;//HTTP状态码不是2xx
    public static final int UNKNOWN_ERROR = -4;

    private final int code;
    private final String msg;

    public ApiException(int code, String msg) {
        super(code + ": " + msg);
        this.code = code;
        this.msg = msg;
    }

    public ApiException(int code, String msg, Throwable cause) {
        super(code + ": " + msg, cause);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Any failure becomes an ApiException: one already is, an IOException is a network error,
     * anything else keeps its message under UNKNOWN_ERROR.
     */
    public static ApiException from(Throwable t) {
        if (t instanceof ApiException) {
            return (ApiException) t;
        }
        if (t instanceof retrofit2.HttpException) {
            retrofit2.HttpException he = (retrofit2.HttpException) t;
            return new ApiException(HTTP_ERROR, "HTTP " + he.code(), t);
        }
        if (t instanceof com.google.gson.JsonParseException) {
            return new ApiException(PARSE_ERROR, String.valueOf(t.getMessage()), t);
        }
        if (t instanceof IOException) {
            return new ApiException(NETWORK_ERROR, String.valueOf(t.getMessage()), t);
        }
        return new ApiException(UNKNOWN_ERROR, String.valueOf(t), t);
    }

    static class JsonShape extends TypeAdapter<ApiException> {
        @Override
        public void write(JsonWriter out, ApiException e) throws IOException {
            if (e == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("code").value(e.code);
            out.name("msg").value(e.msg);
            out.endObject();
        }

        @Override
        public ApiException read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            int code = UNKNOWN_ERROR;
            String msg = null;
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                if ("code".equals(name)) {
                    code = in.nextInt();
                } else if ("msg".equals(name) && in.peek() == JsonToken.STRING) {
                    msg = in.nextString();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            return new ApiException(code, msg);
        }
    }
}
