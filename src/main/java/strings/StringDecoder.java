package strings;

/**
 * Holds the place of the strings that the code hides: the data was removed, so this
 * decodes nothing and hands back what it is given.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String data, String key) {
        return data;
    }
}
