#!/usr/bin/env bash
# Run by Maven (maven-antrun-plugin, generate-sources) with the path of every resolved AAR.
# Puts each AAR's classes into target/classes, makes R for the app and the AARs with Debian's
# aapt2 into target/generated-sources/r, links target/resources.ap_ and tells Robolectric where
# the manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/flat" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/flat" "$target/classes" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"

packages=()
overlays=()
for aar in "$@"; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # API 29's framework has no android:lStar, which androidx.core declares.
        if [ -f "$dir/res/values/values.xml" ]; then
            sed -i 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' \
                "$dir/res/values/values.xml"
        fi
        aapt2 compile --dir "$dir/res" -o "$target/flat/$name.zip"
        overlays+=(-R "$target/flat/$name.zip")
    fi
done

aapt2 compile --dir src/main/res -o "$target/flat/app.zip"
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$target/resources.ap_" --auto-add-overlay --non-final-ids -I "$framework" \
    --manifest src/main/AndroidManifest.xml --java "$target/generated-sources/r" \
    --extra-packages "$extra:$app" "${overlays[@]}" "$target/flat/app.zip"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=$app
EOF
