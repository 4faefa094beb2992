/* Stand-in for the obfuscated okhttp request name the app calls (Request and its Builder); hands on to okhttp3. */
package i;

public class z {

    final okhttp3.Request request;

    z(okhttp3.Request request) {
        this.request = request;
    }

    public static class a_2 {

        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        /** get */
        public a_2 b() {
            builder.get();
            return this;
        }

        /** url */
        public a_2 b(String url) {
            builder.url(url);
            return this;
        }

        /** tag */
        public a_2 a(Object tag) {
            builder.tag(tag);
            return this;
        }

        /** build */
        public z a() {
            return new z(builder.build());
        }
    }
}
