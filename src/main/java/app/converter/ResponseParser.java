package app.converter;

/**
 * Turns the raw response text into the text (or object) the JSON converter reads.
 */
public interface ResponseParser {
    Object parse(String resp);
}
