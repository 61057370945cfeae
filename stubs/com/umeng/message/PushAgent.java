// Stand-in for the Umeng push SDK's agent: no device registration with Umeng's servers here. It keeps the
// custom-message service class the app registers (whoever delivers a message starts that class) and the tag manager.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static PushAgent sInstance;

    private final TagManager mTagManager = new TagManager();
    private Class<? extends UmengMessageService> mServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        mServiceClass = serviceClass;
    }

    /** The registered custom-message service class, which a delivered message starts. */
    public Class<? extends UmengMessageService> getPushIntentServiceClass() {
        return mServiceClass;
    }

    public TagManager getTagManager() {
        return mTagManager;
    }
}
