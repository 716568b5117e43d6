package no.syrorix.gomarina;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * Gson converter for every JSON body. A call answered with Void ignores whatever body the server
 * sends, so an acknowledgement with content is not an error.
 */
public class CustomGsonHttpMessageConverter extends GsonHttpMessageConverter {

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
        if (Void.class.equals(clazz)) {
            return null;
        }
        return super.readInternal(clazz, inputMessage);
    }
}
