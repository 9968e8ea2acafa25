/*
 * Application that lazily builds and caches the one Retrofit Engine that every screen uses for API
 * calls.
 */
package cn.torvitro.kehu;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.torvitro.kehu.engine.Engine;

import retrofit2.Retrofit;

public class App extends Application {

    private Engine mEngine;

    public Engine getEngine() {
        if (mEngine == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Reads kehu.api only on the first call; callbacks are posted to the main thread so
            // they can touch views.
            mEngine = new Retrofit.Builder()
                .baseUrl(System.getProperty("kehu.api", "http://www.driving-service.example/index.php/Api/"))
                .callbackExecutor(handler::post)
                .build()
                .create(Engine.class);
        }
        return mEngine;
    }
}
