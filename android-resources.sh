#!/bin/bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that the dependency plugin
# copied, puts their classes on the class path, compiles the app's and the libraries' resources
# with Debian's aapt into R.java and target/resources.ap_, and tells Robolectric where they are.
set -e
T=target
rm -rf $T/aar
mkdir -p $T/aar/main $T/aar/test $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets
for scope in main test; do
  out=$T/classes
  [ $scope = test ] && out=$T/test-classes
  for a in $T/aars/$scope/*.aar; do
    [ -f "$a" ] || continue
    d=$T/aar/$scope/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $out
    done
  done
done
S=""
P=""
for d in $T/aar/main/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(echo "$P" | cut -c2-)" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.drasavik.freevideomate
PROPS
