/*
 * String-typed converter that SpokenIndexRequest installs on its POST request.
 */
package tutor.spoken.request;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;

public final class StringConvert extends LanvifenConvert<String> {}
