#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aar, puts their classes on the class path and makes R with aapt.
set -eu
res=() pkgs=()
for aar in target/aar/*/*.aar; do
  dir=${aar%.aar}; scope=$(basename "$(dirname "$aar")")
  out=target/classes; [ "$scope" = test ] && out=target/test-classes
  mkdir -p "$dir" "$out"; (cd "$dir" && jar xf "$OLDPWD/$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && jar xf "$OLDPWD/$jar")
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case "$pkg" in androidx.cardview|androidx.lifecycle.viewmodel.ktx|"") ;; *) pkgs+=("$pkg") ;; esac
done
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/res.ap_ \
  -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
