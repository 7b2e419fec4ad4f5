/*
 * OkHttp interceptor that rebuilds each outgoing request with three extra headers before passing
 * it down the chain. The headers are a version string read from the application's manifest
 * meta-data, a fixed numeric version code, and a User-Agent that joins the platform's agent
 * property with the SDK version. The constructor looks the version up once and caches it in a
 * field, so intercept never queries the PackageManager.
 */
package com.baijiayun.livecore.network.retrofit.interceptor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baijiayun.livecore.utils.LPSdkVersionUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private Context context;
    private String version;

    public HeaderInterceptor(Context context) {
        this.context = context;
        this.version = getVersion();
    }

    public String getVersion() {
        // The manifest is queried only while nothing is cached. A NameNotFoundException is printed
        // and leaves version null, so a later call tries the lookup again.
        if (TextUtils.isEmpty(version)) {
            ApplicationInfo appInfo;
            try {
                appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                version = appInfo.metaData.getString("BJHLLivePlayerCoreVersion");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // header() replaces any value already set under the same name instead of adding a second
        // one, so these headers override whatever the caller put on the request.
        Request requestWithHeaders = originalRequest.newBuilder()
                .header("version", version)
                .header("VERSION-CODE", String.valueOf(20251217))
                .header("User-Agent", System.getProperty("http.agent") + "|" + LPSdkVersionUtils.getSdkVersion())
                .build();

        return chain.proceed(requestWithHeaders);
    }
}
