#!/usr/bin/env bash
# Unpacks the AARs Maven copied (target/aar/main, target/aar/test) and makes R and the resource apk
# with Debian's aapt2: the app's src/main/res linked over every AAR's res/ against framework-res.apk.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/flat $T/generated-sources/r
mkdir -p $T/aar-x $T/flat $T/generated-sources/r $T/classes $T/test-classes
overlays=() assets=(-A src/main/assets) pkgs=()
for aar in $T/aar/main/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o $T/flat/$n.zip
    overlays+=(-R $T/flat/$n.zip)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $T/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/aar-x/test-$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d $T/test-classes
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/app.ap_ -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${overlays[@]}" -R $T/flat/app.zip "${assets[@]}" --java $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# R.java is mostly javadoc: drop comment lines so javac reads less.
find $T/generated-sources/r -name R.java -exec sed -i '/^\s*\(\/\*\|\*\)/d' {} +
