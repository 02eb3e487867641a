/*
 * Sets the shared response converter's result type to String for URL posts.
 */
package app.reading;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;

public final class UrlPostConvert
        extends LanvifenConvert<String> {
}
