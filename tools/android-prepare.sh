#!/bin/bash
# Build step between Maven's dependency copy and the compilers (called by pom.xml):
#  1. the compiled sources: src/main/java less the pom's left-out list, into target/src;
#  2. each AAR's classes into target/classes (androidx.test monitor into target/test-classes);
#  3. R classes and the resource apk from src/main/res and the AARs' res, by Debian's aapt;
#  4. remoteassist's R2 (ButterKnife) as a copy of its R, and Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$2
left_out=${LEFT_OUT:-}
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
app_package=com.qualerix.glass.mobileapp
modules="account appbase binderdevice faceid filemanager remoteassist"

rm -rf "$target/src" && mkdir -p "$target/src"
cp -a "$base/src/main/java/." "$target/src/"
shopt -s globstar nullglob
for pattern in $left_out; do
    rm -rf "$target/src/"$pattern
done

mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$gen"
res_args=() extra=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    out=$target/classes
    [[ $name == androidx.test.* ]] && out=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        unzip -qo "$jar" -d "$out"
    done
    [[ $name == androidx.test.* ]] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$package" ] && extra+=("$package")
done
for module in $modules; do extra+=("$app_package.$module"); done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    --custom-package "$app_package" \
    --extra-packages "$(IFS=:; echo "${extra[*]}")" \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -J "$gen" -F "$target/resources.ap_"
# Robolectric lists an asset folder's subfolders from the apk's folder entries, which aapt leaves out
[ -d "$base/src/main/assets" ] && (cd "$base/src/main" && jar --update --no-manifest --file "$target/resources.ap_" assets)
# Kept sources that stand in the tree already
rm -f "$gen/com/tencent/bugly/nativecrashreport/R.java" "$gen/com/qualerix/glass/mobileapp/Manifest.java"

r=$gen/com/qualerix/glass/mobileapp/remoteassist
sed -e 's/public final class R {/public final class R2 {/' "$r/R.java" > "$r/R2.java"

mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" "$app_package" \
    > "$target/test-classes/com/android/tools/test_config.properties"
