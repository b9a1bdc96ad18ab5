#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in ${basedir}; $1 = the app's extra R packages (a:b).
# In:  target/aar/<scope>/*.aar, copied there by maven-dependency-plugin.
# Out: each AAR's classes.jar + libs/*.jar unpacked into target/classes (test-scope AARs: target/test-classes);
#      target/generated-sources/r/**/R.java for the app, for $1 and for every AAR's manifest package;
#      target/resources.ap_ (compiled resources, assets, manifest) for Robolectric's binary resources mode.
set -euo pipefail
shopt -s nullglob
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar/x target/generated-sources/r
mkdir -p target/generated-sources/r target/classes target/test-classes
res=() assets=() pkgs=${1:-}
if [ -d src/main/assets ]; then assets+=(-A src/main/assets); fi
for aar in target/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") d=target/aar/x/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  out=target/classes; if [ "$scope" = test ]; then out=target/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$out"; done
  if [ "$scope" = test ]; then continue; fi   # test-only AARs (androidx.test:monitor, ...): classes only
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then assets+=(-A "$d/assets"); fi
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
pkgs=$(tr ':' '\n' <<<"$pkgs" | grep . | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I "$FW" --extra-packages "$pkgs" \
  -J target/generated-sources/r -F target/resources.ap_
