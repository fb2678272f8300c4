package com.syrobex.viewer.integration.bidirectional.datamodel;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Writes the PACS URL of a {@link SessionInfo} as a plain string, and reads it back.
 */
public final class SessionInfoSerialization {

    private SessionInfoSerialization() {
    }

    /** Writes a URL as its text. */
    public static class URLToStringSerializer extends JsonSerializer<URL> {
        @Override
        public void serialize(URL value, JsonGenerator generator, SerializerProvider provider) throws IOException {
            generator.writeString(value.toExternalForm());
        }
    }

    /** Reads a URL from its text. */
    public static class StringToURLDeserializer extends JsonDeserializer<URL> {
        @Override
        public URL deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            String text = parser.getText();
            try {
                return text == null || text.isEmpty() ? null : new URL(text);
            } catch (MalformedURLException e) {
                throw context.mappingException("Bad URL " + text);
            }
        }
    }
}
