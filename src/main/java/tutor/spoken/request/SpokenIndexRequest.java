/*
 * Posts the given form fields to one of two spoken endpoints chosen by type, and hands the String
 * body or the failure to the callback through StringCallbackObserver.
 */
package tutor.spoken.request;

import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.tutor.entity.DataResult;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SpokenIndexRequest {
    /**
     * @param args    参数
     * @param callBack  回调
     * @param type    为 1 或 2 时请求音标接口，否则请求次数接口
     */
    public final void request(@NotNull Map<String, String> args, @NotNull DataResult.Result<String> callBack,int type){
        String url;
        // Type 1 or 2 selects the phonetic index; 0, 3 or any other value selects the count
        // endpoint.
        if(type==1||type==2){
            url= "https://api.learning.example/student/spoken/phoneticindex";
        }else{
            url= "https://api.learning.example/student/spoken/getcnt";
        }

        RxHttps.getInstance().<String>post(url)
                .params(args)
                .converter(new StringConvert()).adapt(new StringAdapter())

                .subscribe(new StringCallbackObserver(callBack));


    }
}
