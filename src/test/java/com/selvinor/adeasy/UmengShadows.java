package com.selvinor.adeasy;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shadows of the Umeng calls whose effect a test can't see otherwise (Umeng's own init does
 * not finish under Robolectric): each notes the calls it gets.
 */
public class UmengShadows {
    public static final List<String> CALLS = new ArrayList<>();

    @Implements(UMConfigure.class)
    public static class Configure {
        @Implementation
        public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
            CALLS.add("init:" + appKey + ":" + channel);
        }
    }

    @Implements(MobclickAgent.class)
    public static class Agent {
        @Implementation
        public static void onResume(Context context) {
            CALLS.add("resume");
        }

        @Implementation
        public static void onPause(Context context) {
            CALLS.add("pause");
        }
    }
}
