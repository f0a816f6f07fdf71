#!/bin/bash
# Does the Android part of the build that Maven can't: unpacks the AARs that maven-dependency-plugin
# copied to TARGET/aars, puts their classes on the class paths, compiles src/main/res and theirs with
# Debian's aapt into R classes and a resource package, and tells Robolectric where that package is.
# Usage: resources.sh TARGET (run from the project's root)
set -euo pipefail
target=$(cd "$1" && pwd)
root=$(pwd)
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

res=()
packages=()
for scope in compile runtime test; do
    [ -d "$target/aars/$scope" ] || continue
    classes=$target/classes
    if [ "$scope" = test ]; then classes=$target/test-classes; fi
    for aar in "$target/aars/$scope"/*.aar; do
        dir=$target/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
        done
        if [ "$scope" != test ] && [ -d "$dir/res" ]; then
            # aapt v1 takes ids only in the <item type="id"> form.
            { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
            res+=(-S "$dir/res")
            packages+=("$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done

# The project's res comes first, so its values win over the libraries'.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=game.wolf.lovestory
EOF
