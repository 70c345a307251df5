package app.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter: the body text goes through the ResponseParser first, then Gson maps the
 * result onto the declared return type. Requests use Retrofit's own form encoding.
 */
public class JsonConverterFactory extends Converter.Factory {

    private final ResponseParser parser;
    private final Gson gson = new Gson();

    public JsonConverterFactory(ResponseParser parser) {
        this.parser = parser;
    }

    public static JsonConverterFactory create(ResponseParser parser) {
        return new JsonConverterFactory(parser);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            try {
                Object parsed = parser.parse(body.string());
                return parsed instanceof String ? gson.fromJson((String) parsed, type) : parsed;
            } finally {
                body.close();
            }
        };
    }
}
