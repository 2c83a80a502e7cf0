#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): puts the classes of each unpacked AAR on the class path
# and makes R and the resource table (target/resources.ap_) with Debian's aapt from src/main/res and every AAR's res.
set -euo pipefail
target=$1 framework=$2
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
# pom.xml copies the AARs (version stripped) to aar/ and aar-test/: unpack each into a folder of its name
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}
  [ "$aar" -nt "$dir" ] || continue
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
done
for jar in "$target"/aar/*/classes.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
for jar in "$target"/aar-test/*/classes.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/test-classes"; done
res=() pkgs=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  # ultimaterecyclerview and superrecyclerview both declare attrs drag_edge and show_mode in other formats:
  # superrecyclerview's SwipeLayout refers to ultimaterecyclerview's.
  if [ "$(basename "$dir")" = com.malinskiy.superrecyclerview ]; then
    sed -i -E 's#<attr format="enum" name="(drag_edge|show_mode)">(<enum [^>]*/>)*</attr>#<attr name="\1"/>#g' "$dir"/res/values/values.xml
  fi
  res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
