/* Stand-in for the obfuscated okhttp client name the app calls (OkHttpClient); hands on to okhttp3. */
package i;

public class x {

    final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    /** newCall */
    public e a(z request) {
        return new e(client.newCall(request.request));
    }
}
