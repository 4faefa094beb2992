/* Stand-in for the obfuscated okhttp callback name the app implements (Callback). */
package i;

import java.io.IOException;

public interface f_2 {

    /** onFailure */
    void a(e call, IOException exception);

    /** onResponse */
    void a(e call, b0 response);
}
