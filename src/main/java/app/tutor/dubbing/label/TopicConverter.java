/*
 * Typed LanvifenConvert whose result is a plain String, used by fetchTopic.
 */
package app.tutor.dubbing.label;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;

public final class TopicConverter extends LanvifenConvert<String> {

   public TopicConverter() {
   }
}
