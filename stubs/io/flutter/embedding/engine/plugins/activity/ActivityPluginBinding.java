// Stand-in for the Flutter engine's Java embedding (not served by any registry here): what an engine
// hands an ActivityAware plugin when it attaches the plugin to an activity.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
