package nation.android.supernews.facebook;

import com.facebook.android.AsyncFacebookRunner;

/**
 * Base for the screens' Facebook request listeners; each subclass handles the answer.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
