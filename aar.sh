#!/bin/sh
# Run by pom.xml (generate-sources) after dependency:copy-dependencies has put every AAR,
# transitive ones included, into target/aar. Maven puts no AAR on a class path, so:
#  1. unpack each AAR and extract its classes.jar (and libs/*.jar) into target/classes,
#     which is on both the compile and the test class path;
#  2. run aapt over the app's res and every AAR's res: R.java for the app package and for
#     every AAR package (--extra-packages), and target/resources.ap_ for Robolectric; a string
#     that aapt finds without a default translation fails the build.
set -eu
cd "$(dirname "$0")"
res="-S src/main/res"
pkgs=""
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -A src/main/assets $res \
  --extra-packages "${pkgs#:}" \
  -J target/generated-sources/r -F target/resources.ap_ 2> target/aapt.log || { cat target/aapt.log >&2; exit 1; }
cat target/aapt.log >&2
! grep "has no default translation" target/aapt.log
