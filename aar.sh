#!/bin/sh
# Unpack the AARs Maven copied to target/aars: classes into target/classes, every res/ into one aapt run
# that writes target/app.ap_ (Robolectric's resource apk) and R for the app and each library package.
set -e
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f $FW ] ||
  { apt-get update -q && apt-get install -y -q aapt android-framework-res unzip; }
cd target && rm -rf aar gen classes && mkdir -p aar gen classes
S= P=
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d classes
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -I $FW -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -A ../src/main/assets -J gen -F app.ap_ --extra-packages "${P#:}"
javac --release 17 -nowarn -d classes $(find gen -name R.java)
