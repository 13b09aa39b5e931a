#!/usr/bin/env bash
# Unpacks the support AARs (classes into target/classes, androidx.test into target/test-classes)
# and compiles src/main/res with Debian's aapt into R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-unpacked && mkdir -p $T/aar-unpacked $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
for aar in $(find $T/aar -name '*.aar' | sort); do
  d=$T/aar-unpacked/$(echo "${aar#$T/aar/}" | tr / _)
  unzip -qo "$aar" -d "$d"
  dest=$T/classes; case "$aar" in */androidx/test/*) dest=$T/test-classes;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --custom-package com.ixmenix.yijiaren --extra-packages "$extra" -F $T/resources.ap_
