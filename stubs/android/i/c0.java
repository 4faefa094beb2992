/* Stand-in for the obfuscated okhttp response body name the app reads (ResponseBody); hands on to okhttp3. */
package i;

import java.io.IOException;

public class c0 {

    private final okhttp3.ResponseBody body;

    c0(okhttp3.ResponseBody body) {
        this.body = body;
    }

    /** string; a body that cannot be read gives "". */
    public String o() {
        try {
            return body.string();
        } catch (IOException exception) {
            return "";
        }
    }
}
