#!/usr/bin/env bash
# Android resource + AAR step for a Maven-only build (run by exec-maven-plugin at generate-sources).
# Input : $TARGET/aar/{main,test}/*.aar (copied by maven-dependency-plugin), src/main/AndroidManifest.xml,
#         src/main/res, $ANDROID_ALL (android-all jar), $FRAMEWORK_RES (Debian framework-res.apk, API 29)
# Output: $TARGET/app-resources.ap_ (binary resource APK for Robolectric),
#         $TARGET/generated-sources/r (R.java for the app and every library package with resources),
#         $TARGET/generated-sources/viewbinding (view binding classes),
#         AAR classes.jar + libs/*.jar unpacked into $TARGET/classes (main) / $TARGET/test-classes (test)
# Needs: aapt, unzip, perl, javap/java (JDK), coreutils.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${TARGET:-target}; AAPT=${AAPT:-aapt}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
RES=$T/res-libs; GEN=$T/generated-sources/r
rm -rf "$RES" "$GEN"; mkdir -p "$RES" "$GEN" "$T/classes" "$T/test-classes"
# aapt (v1) cannot read some aapt2-era constructs found in current AARs; rewrite them in place:
#  - <macro name="m">value</macro> (Material >= 1.7): inline value at every @macro/m, drop the macro
#  - <id name="x"/>                             -> <item name="x" type="id"/>
#  - <dimen name="x">30%</dimen>             -> <item name="x" type="dimen" format="fraction">30%</item>
#  - <attr format=".." name="android:x"/> in a declare-styleable (ConstraintLayout) -> <attr name="android:x"/>
fix_res() {
  local d=$1 macros
  macros=$(cat "$d"/values/*.xml 2>/dev/null | perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g')
  find "$d" -name '*.xml' -print0 | MACROS="$macros" xargs -0 perl -pi -e '
    BEGIN { %m = map { split /\t/, $_, 2 } split /\n/, $ENV{MACROS} }
    s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
    for my $i (1..5) { s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge }
    s/<id name="([^"]+)"\s*\/>/<item name="$1" type="id"\/>/g;
    s/<dimen name="([^"]+)">([0-9.]+%p?)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
    s/<attr format="[^"]*" name="(android:[^"]+)"\s*\/>/<attr name="$1"\/>/g;'
  # aapt v1 wants an id declared before it is referenced: use @+id/ in layouts etc.
  find "$d" -path '*/values*' -prune -o -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
}
pkgs=(); resargs=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in "$T"/aar/$scope/*.aar; do
    name=$(basename "$aar" .aar); dir=$T/aar-unpacked/$name
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      cp -r "$dir/res" "$RES/$name"
      fix_res "$RES/$name"
      pkgs+=("$pkg"); resargs+=(-S "$RES/$name")
    fi
  done
done
# framework-res.apk is API 29, but AndroidX/Material resources reference newer public framework
# resources (android:attr/lStar in core's base values; @android:color/system_* and more in
# values-v31/color-v31). Build a tiny extra "android" package (aapt -x => package id 0x01) that
# declares every public attr/color/dimen/... of android-all (API 35) missing from framework-res,
# with its real public id (read with javap from android.R$*), and pass it as a second -I.
FWEXT=$T/fwext; rm -rf "$FWEXT"; mkdir -p "$FWEXT/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$FWEXT/AndroidManifest.xml"
"$AAPT" dump resources "$FW" 2>/dev/null \
  | sed -n 's/^ *spec resource 0x[0-9a-f]* android:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' | sort -u > "$FWEXT/have.txt"
javap -cp "$ANDROID_ALL" -constants 'android.R$attr' 'android.R$color' 'android.R$dimen' 'android.R$string' \
    'android.R$integer' 'android.R$bool' 'android.R$drawable' 'android.R$id' \
  | awk '/^public final class android.R\$/ { split($4, a, "$"); ty = a[2]; sub(/ *\{.*/, "", ty) }
         /public static final int [A-Za-z0-9_]+ = -?[0-9]+;/ { n = $5; v = $7; sub(/;/, "", v); print ty, n, v }' \
  | sort -k1,2 > "$FWEXT/all.txt"
{ echo '<resources>'
  join -v1 -j1 <(awk '{print $1":"$2, $3}' "$FWEXT/all.txt" | sort) <(awk '{print $1":"$2}' "$FWEXT/have.txt" | sort) \
  | while read -r key id; do
      ty=${key%%:*}; n=${key#*:}; hex=$(printf '0x%08x' "$id")
      case $ty in
        attr) echo "  <attr name=\"$n\"/>";; color|drawable) echo "  <$ty name=\"$n\">#00000000</$ty>";;
        dimen) echo "  <dimen name=\"$n\">0dp</dimen>";; string) echo "  <string name=\"$n\">x</string>";;
        integer) echo "  <integer name=\"$n\">0</integer>";; bool) echo "  <bool name=\"$n\">false</bool>";;
        id) echo "  <item type=\"id\" name=\"$n\"/>";;
      esac
      echo "  <public type=\"$ty\" name=\"$n\" id=\"$hex\"/>"
    done
  echo '</resources>'; } > "$FWEXT/res/values/public.xml"
"$AAPT" package -f -x -M "$FWEXT/AndroidManifest.xml" -S "$FWEXT/res" -F "$FWEXT/fwext.apk"
APP_PKG=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
# -S order = priority (app first). aapt logs "ResourceType W ... beyond type entryCount" and
# "Package not found for resource #0101xxxx" for lookups that cross into the second android
# package: harmless (ids compile correctly), filtered out.
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  -I "$FW" -I "$FWEXT/fwext.apk" --min-sdk-version 21 --target-sdk-version 34 \
  -J "$GEN" -F "$T/app-resources.ap_" \
  2> >(grep -v -e '^ResourceType W' -e 'Package not found for resource #0101' >&2)
# Library R classes: one small class per library package whose nested types extend the app's
# R types (JVM field resolution searches superclasses), instead of aapt --extra-packages which
# writes a full 2 MB copy of R.java per package.
APPR=$GEN/${APP_PKG//.//}/R.java
sed -i 's/public static final class /public static class /' "$APPR"
# Navigation graphs: aapt v1 has no navigation resource type, so the graphs are kept in res/xml
# (root element <navigation>) and R.navigation names them as AGP's R would.
nav=$(grep -l '<navigation' src/main/res/xml/*.xml 2>/dev/null | xargs -r -n1 basename | sed 's/\.xml$//')
if [ -n "$nav" ]; then
  sed -i '$d' "$APPR"
  { echo "  public static class navigation {"
    for n in $nav; do echo "    public static final int $n = xml.$n;"; done
    echo "  }"; echo "}"; } >> "$APPR"
fi
types=$(grep -o 'public static class [a-z_]*' "$APPR" | awk '{print $4}')
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$pkg" = "$APP_PKG" ] && continue
  f=$GEN/${pkg//.//}/R.java; mkdir -p "$(dirname "$f")"
  { echo "package $pkg;"; echo "public final class R {"
    for ty in $types; do echo "  public static final class $ty extends $APP_PKG.R.$ty {}"; done
    echo "}"; } > "$f"
done
echo "android-res: $(find "$GEN" -name R.java | wc -l) R.java files"
# View binding classes (what AGP's viewBinding would generate) for src/main/res/layout
rm -rf "$T/generated-sources/viewbinding"
java build/ViewBindingGen.java src/main/res/layout "$T/generated-sources/viewbinding" "$APP_PKG"
