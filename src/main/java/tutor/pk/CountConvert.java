/*
 * String-typed converter that PKRequest.requestSpokenCount installs on the count POST request.
 */
package tutor.pk;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;

public final class CountConvert extends LanvifenConvert<String> {}
