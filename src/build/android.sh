#!/usr/bin/env bash
# Build step (run from target/ by the pom): AAR classes onto the class path, SQL files into
# asset databases, then R and the resource apk from Debian's aapt.
# Usage: android.sh BASEDIR FRAMEWORK_RES_APK   (JETIFIER_CP in the environment)
set -e
base=$1
rm -rf aar android generated-sources/r
mkdir -p aar android/assets generated-sources/r classes
# Libraries built on the old support library are rewritten to androidx first.
for f in aar-support/*.aar; do args="$args $f aar-files/$(basename "$f")"; done
java -cp "$JETIFIER_CP" "$base/src/build/Jetify.java" $args
for f in aar-files/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  # aapt v1 refuses a format on attributes that the framework already defines.
  if [ -f "$d/res/values/values.xml" ]; then
    sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' "$d/res/values/values.xml"
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." android/assets/; fi
for s in "$base"/src/main/sql/*.sql; do
  if [ -f "$s" ]; then sqlite3 "android/assets/$(basename "$s" .sql)" < "$s"; fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$2" \
  -S "$base/src/main/res" $res -A android/assets --extra-packages "${pkgs#:}" \
  -J generated-sources/r -F android/resources.ap_
