/* Stand-in for the obfuscated okhttp call name the app calls (Call); hands on to okhttp3. */
package i;

import java.io.IOException;

public class e {

    private final okhttp3.Call call;

    e(okhttp3.Call call) {
        this.call = call;
    }

    /** enqueue */
    public void a(final f_2 callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException exception) {
                callback.a(e.this, exception);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) {
                callback.a(e.this, new b0(response));
            }
        });
    }

    public void cancel() {
        call.cancel();
    }

    /** isCanceled */
    public boolean T() {
        return call.isCanceled();
    }
}
