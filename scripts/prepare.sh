#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class path, gathers the sources to compile
# (src/main/java + stubs/java, less the pom's build.excludes) and runs aapt for R and the resource APK.
set -euo pipefail
framework_res=$1; excludes=${2:-}
t=target
unpack() { # $1 = folder of .aar files, $2 = classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      # aapt 1 rejects two aapt2-era forms in AAR value XML
      [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' | xargs -r perl -0pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g' || true
    fi
    mkdir -p "$2"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
  done
}
unpack $t/aars $t/classes
unpack $t/test-aars $t/test-classes

rm -rf $t/src-main && mkdir -p $t/src-main
cp -r src/main/java/. $t/src-main/
if [ -d stubs/java ]; then cp -r stubs/java/. $t/src-main/; fi
for f in $excludes; do rm -f "$t/src-main/$f"; done

res_args=(-S src/main/res); pkgs=(com.classic.common)
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
mkdir -p $t/generated-sources/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
echo "$PWD/$t/classes:$(cat $t/cp-deps.txt)" > $t/cp.txt
