#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that Maven resolved (their classes
# into target/classes, test-only ones into target/test-classes), then runs aapt once for the R
# classes of the app, tv.updater and the libraries, and for the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# Copies one jar's classes into $2; service files are appended so no library's entries are lost.
copy_jar() {
  local tmp
  tmp=$(mktemp -d)
  unzip -qo "$1" -d "$tmp"
  rm -rf "$tmp/module-info.class" "$tmp/META-INF/versions" "$tmp/META-INF/MANIFEST.MF" "$tmp"/META-INF/*.SF "$tmp"/META-INF/*.RSA "$tmp"/META-INF/*.DSA
  if [ -d "$tmp/META-INF/services" ]; then
    mkdir -p "$2/META-INF/services"
    for s in "$tmp"/META-INF/services/*; do
      local merged="$2/META-INF/services/$(basename "$s")"
      touch "$merged"
      grep -vxFf "$merged" "$s" >> "$merged" || true
    done
    rm -rf "$tmp/META-INF/services"
  fi
  cp -r "$tmp"/. "$2"/
  rm -rf "$tmp"
}

# Unpacks each AAR named in the class-path file $1 and copies its jars into $2.
unpack() {
  tr ":" "\n" < "$1" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    case " $SKIP " in *" $aar "*) continue ;; esac
    local dir="$T/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      unzip -qo "$aar" -d "$dir"
      # aapt 10 does not know the <id name="x"/> shorthand of newer libraries.
      [ -d "$dir/res/values" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && copy_jar "$jar" "$2"
      done
    fi
    echo "$dir"
  done
}

SKIP=""
MAIN=$(unpack "$T/aar-main.txt" "$T/classes")
SKIP=$(tr ':' ' ' < "$T/aar-main.txt")
unpack "$T/aar-test.txt" "$T/test-classes" > /dev/null

RES=(-S src/main/res)
PKGS=tv.updater
for dir in $MAIN; do
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    RES+=(-S "$dir/res")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=tv.bririlio
EOF
