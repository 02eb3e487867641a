/*
 * Sets the shared response converter's result type to String for the count request.
 */
package app.share;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;

public final class SpokenCountConvert
        extends LanvifenConvert<String> {
}
