#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt: unpacks the AARs that Maven copied to
# target/aar (their classes go to target/classes), generates R.java and the resource package,
# and writes the test_config.properties that points Robolectric at them.
set -eu
base=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$base/target}
mkdir -p "$out/aar-unpacked" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_args=()
for aar in "$out"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
# AARs that only the tests use (Robolectric's androidx.test monitor) go to the test class path.
for aar in "$out"/aar-test/*.aar; do
    [ -e "$aar" ] || continue
    unzip -p "$aar" classes.jar > "$out/aar-unpacked/$(basename "$aar" .aar).jar"
    unzip -q -o "$out/aar-unpacked/$(basename "$aar" .aar).jar" -d "$out/test-classes" -x 'META-INF/*' 2>/dev/null || true
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_" \
    --extra-packages com.hk.zenvenix:androidx.appcompat:androidx.appcompat.resources:androidx.core
# com.quatazo.sdk.R and com.hk.zenvenix.web.R extend the inner classes of com.hk.zenvenix.R.
sed -i 's/public static final class /public static class /' "$out/generated-sources/r/com/hk/zenvenix/R.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.hk.norlelia
PROPS
