/*
 * Stand-in for Flutter's PluginRegistry (the Flutter engine is the host and is not here). This build
 * has no Dart plugins, so nothing asks the registry for anything.
 */
package io.flutter.plugin.common;

public interface PluginRegistry {
}
