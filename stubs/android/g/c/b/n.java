/* Stand-in for the obfuscated gson exception name the app catches (JsonParseException). */
package g.c.b;

public class n extends RuntimeException {

    public n(Throwable cause) {
        super(cause);
    }
}
