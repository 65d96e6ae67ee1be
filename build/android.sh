#!/usr/bin/env bash
# Android steps Maven has no plugin for: unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path, links the app's and their resources with
# Debian's aapt (R sources and target/resources.ap_), and points Robolectric at the result.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar-x $t/aar-res

# 1. classes: main AARs into target/classes, test-only AARs into target/test-classes
for aar in $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-x/$name
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
    out=$t/test-classes
    [ -f "$t/aar/main/$name.aar" ] && out=$t/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d $out
    done
done

# 2. resources of the main AARs, rewritten where aapt v1 refuses them
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/main/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-x/$name
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    [ -d "$dir/res" ] || continue
    if [ ! -d "$t/aar-res/$name" ]; then
        cp -r "$dir/res" "$t/aar-res/$name"
        find "$t/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    fi
    res+=(-S "$t/aar-res/$name")
done

# 3. every id used anywhere, declared up front
mkdir -p $t/aar-res/ids/values
{
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_.]+' src/main/res $t/aar-res --include='*.xml' | sed -E 's#@\+?id/##' | sort -u |
        sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > $t/aar-res/ids/values/ids.xml
res+=(-S $t/aar-res/ids)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx com.lorvazo.niu | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.ap_

# 4. Robolectric reads these three keys
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/resources.ap_
android_custom_package=com.lorvazo.niu
PROPS
