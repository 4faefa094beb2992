/* Stand-in for the obfuscated okhttp response name the app reads (Response); hands on to okhttp3. */
package i;

public class b0 {

    private final okhttp3.Response response;

    b0(okhttp3.Response response) {
        this.response = response;
    }

    /** body */
    public c0 b() {
        return new c0(response.body());
    }
}
