package com.lanvifen.students;

import com.lzy.okgo.OkGo;

import java.net.InetAddress;
import java.util.Collections;

import okhttp3.OkHttpClient;

/**
 * Points every host the app's HTTP client asks for at 127.0.0.1, where nothing answers: the
 * first screens' requests to the placeholder hosts take their failure paths and leave this machine
 * never.
 */
public final class LocalHosts {
    private LocalHosts() {
    }

    public static void apply() {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder()
                .dns(hostname -> Collections.singletonList(InetAddress.getLoopbackAddress()))
                .build());
    }
}
