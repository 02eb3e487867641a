/*
 * Makes the Rx body adapter emit the String result of a URL post.
 */
package app.reading;

import com.lzy.okrx2.adapter.ObservableBody;

public final class UrlPostAdapter
        extends ObservableBody<String> {
}
