#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources): unpacks the AAR dependencies that
# copy-dependencies put in target/aars (classes into target/classes, res kept for aapt), builds R
# and the resource table with Debian's aapt, and writes the config Robolectric loads them from.
# Usage: android-build.sh <framework-res.apk> <build directory>
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
builddir=$2
unpack() { # <aar dir> <unpack dir> <classes dir>
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$1" = "$builddir/test-aars" ] && [ -e "$builddir/aars/$name.aar" ] && continue
    d=$2/$name
    [ -e "$d/.done" ] && continue
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$3"
    done
    touch "$d/.done"
  done
}
unpack $builddir/aars $builddir/aars-unpacked $builddir/classes
unpack $builddir/test-aars $builddir/test-aars-unpacked $builddir/test-classes

# Stage the resources: aapt v1 knows no res/navigation and refuses some aapt2-era syntax.
stage=$builddir/staged-res
rm -rf "$stage"; mkdir -p "$stage"
cp -r src/main/res "$stage/app"
if [ -d "$stage/app/navigation" ]; then
  mkdir -p "$stage/app/xml"; mv "$stage/app/navigation"/* "$stage/app/xml/"; rmdir "$stage/app/navigation"
fi
find "$stage/app" -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' -e 's#@navigation/#@xml/#g' {} +
resdirs=(-S "$stage/app")
packages=()
# material first: the first -S wins an overlap
for d in $(ls -d $builddir/aars-unpacked/material-* 2>/dev/null) $(ls -d $builddir/aars-unpacked/* | grep -v /material-); do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$d/res" ] || continue
  s=$stage/$(basename "$d")
  cp -r "$d/res" "$s"
  find "$s" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' {} +
  [ -d "$s/layout" ] && find "$s/layout" -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  resdirs+=(-S "$s")
done
gen=$builddir/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${resdirs[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F $builddir/resources.ap_
# R.navigation: the graphs were built as xml resources; give them their navigation names too.
r=$gen/com/callarix/R.java
python3 - "$r" <<'PY'
import re, sys
p = sys.argv[1]; s = open(p).read()
m = re.search(r'public static final class xml \{(.*?)\n    \}', s, re.S)
if m:
    s = s.replace(m.group(0), m.group(0) + '\n    public static final class navigation {' + m.group(1) + '\n    }', 1)
    open(p, 'w').write(s)
PY
mkdir -p $builddir/test-classes/com/android/tools
cat > $builddir/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$builddir/resources.ap_
android_custom_package=com.callarix
PROPS
