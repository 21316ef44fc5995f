#!/usr/bin/env bash
# Android build step, run by Maven (exec-maven-plugin) in generate-sources. Maven puts no AAR on a
# class path, so this unpacks the AARs that maven-dependency-plugin copied to target/aars, puts
# their classes into target/classes, and has Debian's aapt make R (for the app and for each
# library package whose code reads R) and the resource package that Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/r"
mkdir -p "$t/aar" "$t/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
pkgs=()
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes"; fi
  # ActionBarSherlock's res clashes with appcompat's; the parts of it the app uses read no R.
  case "$a" in *actionbarsherlock*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$fw" -J "$t/r" -F "$t/resources.ap_" ${extra:+--extra-packages "$extra"}
"${JAVA_HOME:+$JAVA_HOME/bin/}javac" --release 17 -nowarn -d "$t/classes" $(find "$t/r" -name R.java)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.raldavia.edu_App
PROPS
