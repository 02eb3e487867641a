package app.pk;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;

/**
 * @Description: 网络转化器
 */
public final class PkResultConvert
        extends LanvifenConvert<Void> {


}
