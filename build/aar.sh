#!/usr/bin/env bash
# Unpacks the support library AARs onto the class path and runs aapt once: it makes R
# (com.ralvavex.R and the libraries' R classes, all ids final) and target/resources.ap_.
set -e
T=target
rm -rf $T/aar/x
res=()
for aar in $T/aar/main/*.aar; do
  d=$T/aar/x/$(basename "$aar" .aar)
  mkdir -p "$d" $T/classes
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
  done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
done
for aar in $T/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/aar/x/$(basename "$aar" .aar)
  mkdir -p "$d" $T/test-classes
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes -x 'META-INF/*'
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.v7.appcompat:android.support.v7.recyclerview \
  -F $T/resources.ap_
