#!/usr/bin/env bash
# Opens the AARs that Maven fetched: their classes go into the class output (Maven puts no AAR on a
# class path), their res go to Debian's aapt, which makes R and the resources .ap_ for Robolectric.
# Usage: tools/aapt.sh AARS GENERATED CLASSES TEST_CLASSES RESOURCES_AP
set -e
aars=$1; gen=$2; out=$3; tout=$4; ap=$5
rm -rf "$gen" "$aars/open"; mkdir -p "$gen" "$out" "$tout/com/android/tools"
res=(); pkgs=()
for aar in "$aars"/*.aar "$aars"/test/*.aar; do
  dir="$aars/open/$(basename "$aar" .aar)"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  case "$aar" in */test/*) unzip -qo "$dir/classes.jar" -d "$tout" -x 'META-INF/*'; continue;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$gen" -F "$ap"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=in.org.cyrifen.geetadmin\n' \
  "$PWD/src/main/AndroidManifest.xml" "$ap" > "$tout/com/android/tools/test_config.properties"
