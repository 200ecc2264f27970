#!/usr/bin/env bash
# Build step, run by Maven in generate-sources after maven-dependency-plugin has copied every AAR into
# target/aar: unpacks each one and puts each AAR's classes.jar (and libs/*.jar) on the class path (target/classes, or
# target/aar-test-classes for the test libraries), then makes R with Debian's aapt from the manifest,
# src/main/res and the AARs' res/ (--extra-packages gives the libraries their own R), and the binary
# resources that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
fw="$1"
base=$(cd "$(dirname "$0")/.." && pwd)
t="${2:-$base/target}"
mkdir -p "$t/classes" "$t/aar-test-classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
pkgs=()
for aar in "$t"/aar/*.aar; do
  d="${aar%.aar}/"
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  case "$(basename "$d")" in
    androidx.test.*) out="$t/aar-test-classes" ;;
    *) out="$t/classes" ;;
  esac
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x "META-INF/*" -d "$out" 2>/dev/null || [ $? -eq 11 ]  # 11: nothing but META-INF
  done
  [ "$out" = "$t/classes" ] || continue
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    res+=(-S "$d"res)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$fw" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" ${extra:+--extra-packages "$extra"}
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=cn.valmetia
PROPS
