// Stand-in for the Umeng push SDK's device tags, which live on Umeng's servers: the tags are kept here and the call
// reports success.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    private final Set<String> mTags = new LinkedHashSet<String>();

    public void update(TCallBack callBack, String... tags) {
        synchronized (mTags) {
            mTags.clear();
            mTags.addAll(Arrays.asList(tags));
        }
        // Reports success at once on the caller's thread; the SDK answers only after a round trip
        // to Umeng's servers and can report failure.
        callBack.onMessage(true, new ITagManager.Result());
    }
}
