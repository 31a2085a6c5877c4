#!/usr/bin/env bash
# 解开 AAR：classes.jar 与 libs/*.jar 进 classes，res 交给 aapt；生成 R 与 resources.ap_，并写 Robolectric 的 test_config
set -e
T="$1"; FRAMEWORK="$2"
rm -rf "$T/aar" "$T/test-aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(); PKGS=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"
  unzip -q -o "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*'
  done
  # qmui 只用它的类（QMUIStatusBarHelper），资源不要
  case "$n" in qmui-*) continue ;; esac
  if [ -d "$d/res" ]; then
    # aapt v1 不认 <id name=".."/>，也不认 android: 属性上的 format
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# 只在测试里用的 AAR（androidx.test）：类打成 test-aars.jar，加在测试的 classpath 上
for f in "$T"/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$f")" ] && continue
  d="$T/aar/test-$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/test-aar-classes" -x 'META-INF/*'
done
jar cf "$T/test-aars.jar" -C "$T/test-aar-classes" .
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${RES[@]}" ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dalrolor.peoplerecruitment
PROPS
