/* Stand-in for the obfuscated Glide request name the app calls (RequestBuilder); hands on to Glide. */
package g.a.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

public class a_2 {

    private RequestBuilder<Drawable> request;

    a_2(RequestBuilder<Drawable> request) {
        this.request = request;
    }

    /** centerCrop */
    public a_2 g() {
        request = request.centerCrop();
        return this;
    }

    /** placeholder */
    public a_2 a_8(Drawable placeholder) {
        request = request.placeholder(placeholder);
        return this;
    }

    /** into */
    public void a(ImageView view) {
        request.into(view);
    }
}
