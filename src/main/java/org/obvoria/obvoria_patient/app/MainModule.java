/*
 * Supplies the application-wide bindings: the Context the module was built with, the display
 * metrics, a registered WeChat API object and a Retrofit-backed WePayService. Each is marked
 * Singleton, so the component creates each one once.
 */
package org.obvoria.obvoria_patient.app;

import android.content.Context;
import android.util.DisplayMetrics;

import com.github.aurae.retrofit2.LoganSquareConverterFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.wxapi.WePayService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

@Module
public class MainModule {
    private Context context;

    /**
     * Package-private, so only code in this package, such as MainApplication, can build the
     * module.
     */
    MainModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    Context context() {
        return context;
    }

    @Provides
    @Singleton
    DisplayMetrics displayMetrics() {
        // The metrics are read from the application's resources when first requested and then
        // kept.
        return context.getResources().getDisplayMetrics();
    }

    @Provides
    @Singleton
    IWXAPI weixinApi() {
        IWXAPI mWXapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        mWXapi.registerApp("YOUR_WX_APP_ID");
        return mWXapi;
    }

    @Provides
    @Singleton
    WePayService wePayService() {
        // Retrofit rejects a base URL whose path does not end with a slash, so CommonParameter.URL
        // must end with one; responses are parsed by LoganSquare, and calls may return RxJava
        // types.
        return new Retrofit.Builder()
                .baseUrl(CommonParameter.URL)//请求接口地址
                .addConverterFactory(LoganSquareConverterFactory.create())//设置数据解析器
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持RxJava
                .build()
                .create(WePayService.class);
    }

}
