#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml), with the build folder as $1, after
# it copied the resolved AARs to $1/aars/classes (main) and $1/aars/test-classes (tests).
# Each AAR's classes.jar is unpacked into the class folder of the same name, and aapt links
# src/main/res with every AAR's res/ into R.java for the app and each AAR's package
# ($1/generated-sources/r) and into the resource package that Robolectric loads ($1/resources.ap_).
set -euo pipefail
out=$(cd "$1" && pwd)
res=(-S src/main/res)
packages=()
for aar in "$out"/aars/*/*.aar; do
    dir=${aar%.aar}
    classes="$out/$(basename "$(dirname "$aar")")"
    mkdir -p "$dir" "$classes"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
    if [ -d "$dir/res" ]; then
        # aapt takes no <id name=".."/> shorthand: write it out as an item.
        find "$dir/res" -name '*.xml' -path '*/values*' \
            -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
