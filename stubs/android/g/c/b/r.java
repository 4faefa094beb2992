/* Stand-in for the obfuscated gson exception name the app catches (JsonSyntaxException). */
package g.c.b;

public class r extends n {

    public r(Throwable cause) {
        super(cause);
    }
}
