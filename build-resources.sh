#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes), runs aapt over the app's and the AARs' resources to make
# the R classes and the resource APK, and tells Robolectric where they are. Run by Maven at generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
TARGET=target
# Own packages whose code says R without importing another one.
OWN=net.rallevik.module.framework:net.rallevik.module.library:net.rallevik.module.framework.view.universalvideoview:net.rallevik.module.news:net.rallevik.module.ad:net.rallevik.module.update:net.rallevik.module.web:net.rallevik.module.share:net.rallevik.module.imageviewer:net.rallevik.moudle.umpush:net.rallevik.module.album

mkdir -p $TARGET/classes $TARGET/generated-sources/r $TARGET/test-classes/com/android/tools
res_args=()
packages=()
for aar in $TARGET/aars/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    # exit 11: the jar holds nothing but META-INF (support-v4 is only a bundle of the others)
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d $TARGET/classes -x 'META-INF/*' || [ $? = 11 ]; }
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $TARGET/classes -x 'META-INF/*'; done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# AARs that only the tests use (androidx.test for Robolectric) go to the test classes.
for aar in $TARGET/test-aars/*.aar; do
    if [ ! -f "$TARGET/aars/${aar##*/}" ] && unzip -p "$aar" classes.jar > $TARGET/test-aar.jar; then
        unzip -qo $TARGET/test-aar.jar -d $TARGET/test-classes -x 'META-INF/*'
    fi
done
extra=$(IFS=:; echo "${packages[*]}"):$OWN

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $TARGET/generated-sources/r -F $TARGET/resources.ap_ --extra-packages "$extra"

cat > $TARGET/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$TARGET/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=net.rallevik.android
EOF
