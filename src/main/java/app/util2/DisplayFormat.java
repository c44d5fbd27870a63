/*
 * Capitalizes the first character after each run of whitespace and copies every other character as
 * it is, so letters inside a word keep their case.
 */
package app.util2;

/**
 * Display text for list rows: null gives an empty string, and every word starts with a capital
 * letter (the adapters show names and ids through it).
 */
public class DisplayFormat {

    public static String format(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        // Starts true so a leading letter is capitalized; for example " ab cD" becomes " Ab CD".
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                wordStart = true;
                out.append(c);
            } else if (wordStart) {
                out.append(Character.toUpperCase(c));
                wordStart = false;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
