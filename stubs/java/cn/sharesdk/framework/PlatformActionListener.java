// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (the sharing SDK can't be
// had): the three outcomes of a share that the app's listeners implement.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
