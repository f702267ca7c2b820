#!/usr/bin/env bash
# Resources: Debian's aapt makes R (app, ad library, game SDK, Facebook stand-in and each AAR package)
# and packages src/main/res with the AARs' res for Robolectric (test_config.properties).
set -euo pipefail
target=$1
gen=$target/generated-sources/r
conf=$target/test-classes/com/android/tools
mkdir -p "$gen" "$conf" "$target/assets" "$target/aar-classes"
# Each AAR: unpacked under target/aars, its classes on the class path (test-only AARs on the test class path).
for f in "$target"/aar-files/*.aar "$target"/test-aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$target/aars/$(basename "$f" .aar); out=$target/aar-classes
  case $f in */test-aar-files/*) d=$target/test-aars/$(basename "$f" .aar); out=$target/test-classes;; esac
  [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$out"; done
done
res=()
[ -d src/main/assets ] && res+=(-A src/main/assets)
pkgs=(com.garvera.winner.adlibrary com.cmcm.cmgame com.facebook)
for d in "$target"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
assets=$PWD/src/main/assets
[ -d "$assets" ] || assets=$target/assets
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=com.garvera.winner
PROPS
