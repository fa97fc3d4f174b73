#!/usr/bin/env bash
# Android's part of the build, run by Maven before compiling: puts each AAR's classes on the class
# path (target/classes), links the resources with Debian's aapt against the given framework-res.apk,
# writes R for the app and every library package that has resources, and writes Robolectric's
# test_config.properties.
set -eu
framework=$1
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r" "$t/ids-res"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/ids-res/values" "$t/assets" "$t/test-classes/com/android/tools"
res=() pkgs=() ids=()
for aar in "$t"/aar/*.aar; do
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    ids+=($(awk '$2 == "id" { print $3 }' "$d/R.txt"))
  fi
  # aapt v1 rejects a res folder that holds nothing but <id> tags: those ids come in below instead.
  if [ -d "$d/res" ] && { find "$d/res" -type f ! -path '*/values/values.xml' -print -quit | grep -q . ||
      grep -sv -e '<id ' -e 'resources>' -e '<?xml' "$d/res/values/values.xml" | grep -q '<'; }; then
    res+=(-S "$d/res")
  fi
done
{
  echo '<resources>'
  printf '  <item type="id" name="%s"/>\n' $(printf '%s\n' "${ids[@]}" | sort -u)
  echo '  <attr name="barrierMargin" format="dimension"/>'
  echo '</resources>'
} > "$t/ids-res/values/ids.xml"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  -I "$framework" -S src/main/res "${res[@]}" -S "$t/ids-res" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.mimeren.safevpn
PROPS
