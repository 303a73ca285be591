#!/usr/bin/env bash
# The Android steps of the Maven build (called by the pom in generate-sources):
# unpacks each AAR that the dependency plugin copied into target/aar, puts its
# classes (classes.jar and libs/*.jar) into target/classes so that javac and the
# tests see them, runs Debian's aapt over the app's and the AARs' resources for R
# and the resource apk, and writes the test config that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes
gen=$target/generated-sources/r
rm -rf "$target/r-new"
mkdir -p "$classes" "$gen" "$target/r-new"
res_args=()
packages=()
for aar in $(find "$target/aar" -name '*.aar' | sort); do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # exit 11: a jar with nothing but META-INF
    if [ -f "$jar" ]; then unzip -qqou "$jar" -d "$classes" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
packages+=(com.netease.nim.uikit)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/r-new" -F "$target/resources.ap_" \
  --extra-packages "$extra"
# aapt writes a Manifest class for the permissions the manifest defines; where the sources
# hold their own (org.obvoria.obvoria_patient.Manifest), theirs stands.
for manifest in $(cd "$target/r-new" && find . -name Manifest.java); do
  if [ -f "$base/src/main/java/$manifest" ]; then rm -f "$target/r-new/$manifest"; fi
done
# Only changed R sources are replaced, so that javac recompiles (the whole module, as R's
# constants are inlined) only when the resources changed.
for java in $(cd "$target/r-new" && find . -name '*.java'); do
  if ! cmp -s "$target/r-new/$java" "$gen/$java"; then
    mkdir -p "$(dirname "$gen/$java")"
    cp "$target/r-new/$java" "$gen/$java"
  fi
done
for java in $(cd "$gen" && find . -name '*.java'); do
  if [ ! -f "$target/r-new/$java" ]; then rm -f "$gen/$java"; fi
done
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=org.obvoria.obvoria_patient
PROPS
