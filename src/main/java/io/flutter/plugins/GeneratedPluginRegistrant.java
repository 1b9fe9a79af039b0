package io.flutter.plugins;

import androidx.annotation.NonNull;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's plugin registrant: the Flutter host finds it by this name and hands it its engine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.elroro.fute.contact_editor.ContactEditorPlugin());
    }
}
