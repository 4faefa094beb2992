/* Stand-in for the obfuscated gson name the app calls (Gson); hands on to gson. */
package g.c.b;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class e {

    private final Gson gson = new Gson();

    /** fromJson */
    public <T> T a(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException exception) {
            throw new r(exception);
        } catch (JsonParseException exception) {
            throw new n(exception);
        }
    }
}
