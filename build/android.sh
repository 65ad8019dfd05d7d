#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied to
# target/aars, runs aapt for R and the resource package, and writes Robolectric's test config.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=() PKGS=()
for aar in "$T"/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    # Robolectric's androidx.test classes belong on the test class path only.
    case $aar in */androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$dir/classes.jar")
    [ "$out" = "$T/classes" ] || continue
    [ -d "$dir/res" ] && RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
EOF
