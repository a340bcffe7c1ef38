#!/usr/bin/env bash
# Build step (Maven generate-sources): unpacks the AAR libraries' classes, runs aapt for R and the
# resource apk that Robolectric reads, and makes the stand-in server's TLS key.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-res
resdirs=(); pkgs=()
unpack() { # $1 aar, $2 classes dir
  local name d; name=$(basename "$1" .aar); d=$T/aar-res/$name
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && (cd "$2" && unzip -qq -o "../../$d/classes.jar" -x 'META-INF/*' || [ $? = 11 ])
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in $T/aar/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" $T/test-classes; done
P=$T/pulltorefresh
[ -d $P/src ] || unzip -q -o $T/pulltorefresh.apklib -d $P
resdirs+=(-S $P/res); pkgs+=(com.handmark.pulltorefresh.library)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
# the app keeps its own Manifest (as it keeps BuildConfig)
rm -f $T/generated-sources/r/com/selnerex/biyoulan/Manifest.java
if [ ! -f $T/stub.jks ]; then
  san=$(grep -rhoE 'https?://[a-z][a-z0-9.-]*\.[a-z]+' src/main/java stubs 2>/dev/null | sed -E 's#https?://##' | sort -u | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=${san:-dns:api.example}" -keystore $T/stub.jks -storepass changeit -keypass changeit >/dev/null 2>&1
fi
