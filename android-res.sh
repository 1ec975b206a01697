#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
#  1. unpacks every AAR (target/aar-files/*.aar) and puts its classes into target/classes,
#  2. runs Debian's aapt over src/main/res and the AARs' res: R.java for every R package
#     the code and the AARs read, and the resources apk (with src/main/assets) that Robolectric loads,
#  3. writes com/android/tools/test_config.properties for Robolectric.
# As in a Gradle build, the merged manifest carries the application id (BuildConfig.APPLICATION_ID)
# as its package, while the main R class stays in the manifest's own package.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
application_id=${2:-com.aldano.game}
target=target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools" "$target/merged"
namespace=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
sed "s/package=\"$namespace\"/package=\"$application_id\"/" src/main/AndroidManifest.xml > "$target/merged/AndroidManifest.xml"

aars=()
for file in "$target"/aar-files/*.aar; do
    dir="$target/aars/$(basename "$file" .aar)"
    if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$file" -d "$dir"
    fi
    aars+=("$dir/")
done

res_args=(-S src/main/res)
packages=(com.aldano.game com.nineshow.nineshowsdk com.aldano.library)
for aar in "${aars[@]}"; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
    done
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        res_args+=(-S "${aar}res")
    fi
    if [ -f "$aar"AndroidManifest.xml ] && [ -f "$aar"R.txt ] && [ -s "$aar"R.txt ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$target/merged/AndroidManifest.xml" "${res_args[@]}" -A src/main/assets \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --custom-package "$namespace" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/$target/merged/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=$namespace
PROPS
