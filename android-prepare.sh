#!/usr/bin/env bash
# Unpacks each AAR in $1 and its classes (classes.jar, libs/*.jar) into $2.
# With "aapt" as $3, compiles src/main/res with every AAR's res into R.java files
# (target/generated-sources/r) and target/resources.ap_, which Robolectric reads.
set -euo pipefail
aars=$1 classes=$2 base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$classes"
res=() pkgs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
[ "${3:-}" = aapt ] || exit 0
target=$base/target
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
