/*
 * Stands for the file that the Flutter tool writes from pubspec.yaml. This build has no Dart plugins,
 * so it registers none.
 */
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
