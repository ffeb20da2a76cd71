/*
 * Configures and starts the ADEasy ad SDK when the app process starts, and serves as the SDK's
 * callback object. attachBaseContext runs before onCreate and installs MultiDex; onCreate then
 * sets debug mode, channel, offline mode and log filters before calling ADEasy.init. Platform
 * configs are built only for the "adMob" name.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.selvinor.adeasy.ADEasy;
import com.selvinor.adeasy.base.info.config.base.AdConfig;
import com.selvinor.adeasy.base.info.config.base.PlatformConfig;
import com.selvinor.adeasy.base.utils.ADEasyLog;
import com.selvinor.adeasy.imp.ADEasyApplicationImp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaTJApplication extends Application implements ADEasyApplicationImp {
    @Override
    public void onCreate() {
        super.onCreate();

        //此处填自己的渠道号
        ADEasy.setDebug(true);
        ADEasy.setChannel("Order");
        // These settings come before ADEasy.init, so init runs with them already set.
        ADEasy.toOfflineMode();
        ADEasyLog.addFilterType(ADEasyLog.TYPE_HANDLER_BASE, ADEasyLog.TYPE_ADEASY_DETAILED_STEPS
        , ADEasyLog.TYPE_TOOLS_UMENG
        );
        // The application is passed twice: once as the context and once as the
        // ADEasyApplicationImp whose methods below supply values to the SDK.
        ADEasy.init(this, this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load before any
        // ADEasy code runs.
        MultiDex.install(base);
    }

    @Override
    public int getCompleteLevel() {
        // Always reports level 0.
        return 0;
    }

    @Nullable
    @Override
    public PlatformConfig createAdPlatformConfig(@NotNull String adPlatformName) {
        // The match is exact and case-sensitive, so "admob" or any other name falls through and
        // returns null.
        switch (adPlatformName) {
            case "adMob":
                // Registers two AdMob unit ids, tagged "ins" and "video", with an init weight of
                // 100.
                return AdConfig.createAdmob()
                        .addParameter("ca-app-pub-0000000000000000/1111111111", "ins")
                        .addParameter("ca-app-pub-0000000000000000/2222222222", "video").initWeight(100);

        }
        return null;
    }

    @Override
    public void onInitAfter() {

    }
}
