#!/usr/bin/env bash
# Puts each AAR's classes on the class path (Maven leaves AARs off it) and makes R and the
# resource APK that Robolectric loads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/generated-sources/r"
res=()
packages=()
for aar in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d "$t/classes"
    if [ -d "$d/res" ]; then
        # aapt v1 does not know aapt2's <id name=...> shorthand.
        find "$d/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$t"/test-aars/*.aar; do
    [ -e "$t/aars/$(basename "$aar")" ] && continue
    d="$t/aar/$(basename "$aar" .aar)"
    rm -rf "$d"
    unzip -qo "$aar" classes.jar -d "$d"
    unzip -qo "$d/classes.jar" -d "$t/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package apps.flashlight \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/app-res.apk"
