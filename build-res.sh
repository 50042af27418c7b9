#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied every AAR to target/aar/ (test-only ones to target/aar-test/).
# Args: <basedir> <build dir>
set -euo pipefail
shopt -s nullglob
BASE=$1
OUT=$2
APP_PKG=tw.calvivan.mobile.android
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$OUT/generated-sources/r

rm -rf "$GEN" "$OUT/aars"
mkdir -p "$GEN" "$OUT/aars" "$OUT/classes" "$OUT/test-classes/com/android/tools"
for a in "$OUT"/aar/*.aar; do unzip -qo "$a" -d "$OUT/aars/$(basename "$a" .aar)"; done

res=(-S "$BASE/src/main/res")   # app res first: the leftmost -S wins
pkgs=()
for d in "$OUT"/aars/*/; do
  d=${d%/}
  # library code -> target/classes (on the compile and the test classpath)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$OUT/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 does not know the <id name=".."/> shorthand of newer AARs
    find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
# test-only AARs (androidx.test:monitor, ...): code only, onto the test classpath
for a in "$OUT"/aar-test/*.aar; do
  unzip -p "$a" classes.jar > "$OUT/tmp-classes.jar"
  unzip -qo "$OUT/tmp-classes.jar" -d "$OUT/test-classes"
done
rm -f "$OUT/tmp-classes.jar"
rm -rf "$OUT/aar" "$OUT/aar-test"   # copied afresh each build: no stale versions

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$extra" \
  -A "$BASE/src/main/assets" -F "$OUT/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
