#!/usr/bin/env bash
# Unpacks the AAR dependencies, compiles and links the Android resources with Debian's aapt2
# and writes R for cn.calmebex.aFrame plus one small R per library package.
# Usage: resources.sh <project dir> <target dir>
set -euo pipefail
base=$1; target=$2
aars=$target/aars; unpacked=$target/aar-unpacked; flat=$target/res-flat
rdir=$target/generated-sources/r; classes=$target/classes
mkdir -p "$unpacked" "$flat" "$classes"

# 1. Each AAR once: its classes into target/classes, its resources compiled (with <macro>s
#    expanded, which this aapt2 predates).
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$classes" || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ]; then
      python3 "$base/build/expand_macros.py" "$dir/res"
      aapt2 compile --dir "$dir/res" -o "$flat/$name.zip"
    fi
    touch "$dir/.done"
  fi
done

# 2. The app's resources, linked last so they override the libraries'.
rm -f "$flat/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
links=()
for z in "$flat"/*.zip; do [ "$(basename "$z")" = app.zip ] || links+=(-R "$z"); done
rm -rf "$rdir"; mkdir -p "$rdir"
# --warn-manifest-validation: this aapt2 predates the manifest's <queries> element.
aapt2 link -I "$target/android-all-14.jar" --manifest "$base/src/main/AndroidManifest.xml" \
  --warn-manifest-validation -o "$target/resources.ap_" --java "$rdir" --auto-add-overlay -A "$base/src/main/assets" \
  "${links[@]}" -R "$flat/app.zip"

# 3. The app R's inner classes lose 'final' so that each library package's R can extend them:
#    library code reads androidx.appcompat.R.attr.x and the lookup resolves through the superclass.
app_r=$rdir/cn/calmebex/aFrame/R.java
sed -i 's/public static final class /public static class /' "$app_r"
kinds=$(grep -o 'public static class [a-z_]*' "$app_r" | awk '{print $4}')
for manifest in "$unpacked"/*/AndroidManifest.xml; do
  [ -d "$(dirname "$manifest")/res" ] || [ -f "$(dirname "$manifest")/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != cn.calmebex.aFrame ] || continue
  out=$rdir/${pkg//.//}/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  { echo "package $pkg;"; echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends cn.calmebex.aFrame.R.$k {}"; done
    echo "}"; } > "$out"
done
