#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (classes onto the class paths, resources for aapt), runs
# one aapt package that makes R for the app, the SDK and each AAR, and points Robolectric at it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aars
res=() pkgs=(mx.com.quavito.sdk)
unpack() { # $1 = aar, $2 = classes dir; echoes the unpacked folder
  local d=$T/aars/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    # aapt 10 reads no aapt2-only forms: rewrite them in the unpacked copy only
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  echo "$d"
}
IFS=: read -ra MAIN <<< "$(cat $T/aars-main.txt)"
IFS=: read -ra TEST <<< "$(cat $T/aars-test.txt)"
for a in "${MAIN[@]}"; do
  [ -n "$a" ] || continue
  d=$(unpack "$a" $T/classes)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in "${TEST[@]}"; do
  [ -n "$a" ] || continue
  [[ " ${MAIN[*]} " == *" $a "* ]] || unpack "$a" $T/test-classes >/dev/null
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.renvefen.aplicacionimpresora
P
