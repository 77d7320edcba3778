#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and links their res beside the app's with Debian's aapt: R for the app's
# package and the libraries' packages, the resources apk, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
cd target
res=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d classes -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.apk
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.apk
android_custom_package=com.loancreditmoney.money
PROPS
