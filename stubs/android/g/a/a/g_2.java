/* Stand-in for the obfuscated Glide entry name the app calls (Glide.with and its RequestManager); hands on to Glide. */
package g.a.a;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class g_2 {

    private final RequestManager requests;

    private g_2(RequestManager requests) {
        this.requests = requests;
    }

    /** with */
    public static g_2 b(Context context) {
        return new g_2(Glide.with(context));
    }

    /** load */
    public a_2 a(String url) {
        return new a_2(requests.load(url));
    }
}
