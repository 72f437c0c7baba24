#!/usr/bin/env bash
# Unpacks each AAR (classes into target/classes, res for aapt), gathers the assets (jquery.js from its webjar),
# makes R for the app and the AAR packages with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
root=$(pwd)
t=$root/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/assets"
res_args=(-S "$root/src/main/res")
pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$t/classes" && jar xf "$dir/classes.jar")
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
cp -r "$root/src/main/assets/." "$t/assets/"
cp "$t/webjars/META-INF/resources/webjars/jquery/1.11.3/jquery.js" "$t/assets/jquery.js"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$t/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
# The app keeps its own Manifest.java (the C2D_MESSAGE permission) in src/main/java.
rm -f "$t/generated-sources/r/net/dorlevex/basketapp/Manifest.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=net.dorlevex.basketapp
PROPS
