#!/bin/sh
# Unpacks the AAR dependencies into target/classes and links the app's resources with Debian's aapt,
# giving R for the app and for every library package, and the resource apk Robolectric reads.
set -e
cd "$(dirname "$0")"
RES=""
PKGS=""
for aar in target/aar/*.aar; do
    dir="target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" target/classes
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case "$aar" in
        *androidx.core.*) continue ;;
    esac
    if [ -d "$dir/res" ]; then
        RES="$RES -S $dir/res"
    fi
    PKGS="$PKGS${PKGS:+:}$pkg"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
    -J target/generated-sources/r -F target/app.ap_
javac -nowarn -d target/classes $(find target/generated-sources/r -name R.java)
