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
for jar in "$target"/aar/*/classes.jar "$target"/aar-test/*/classes.jar; do
  [ -f "$jar" ] && [ "$jar" -nt "${jar%.jar}.unpacked" ] || continue
  case "$jar" in "$target"/aar-test/*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  unzip -qo "$jar" -d "$out" && touch "${jar%.jar}.unpacked"
done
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
rm -rf "$target/r-new" && mkdir -p "$target/r-new"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$target/r-new" -F "$target/resources.ap_" --extra-packages "$extra"
# an R that did not change keeps its time, so that javac need not compile everything again
(cd "$target/r-new" && find . -name R.java) | while read -r f; do
  cmp -s "$target/r-new/$f" "$target/generated-sources/r/$f" && continue
  mkdir -p "$(dirname "$target/generated-sources/r/$f")" && cp "$target/r-new/$f" "$target/generated-sources/r/$f"
done
