#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): puts the classes of the AndroidX AARs (copied by maven-dependency-plugin) on the
# class path and makes the libraries' R classes with Debian's aapt from the merged resources.
# The app's own R stays the committed src/main/java/com/dradavel/R.java (ids pinned by res/values/public.xml):
# it replaces the one aapt writes.
set -euo pipefail
target=$1
cd "$(dirname "$0")"
aar=$target/aar res=$target/aar-res gen=$target/generated-sources/r
mkdir -p "$target/classes"
for file in "$target"/aar-files/*.aar; do
  dir=$aar/$(basename "$file" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$file" 'classes.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true; }
done
if [ ! -f "$target/classes/.aar-classes" ]; then
  for jar in "$aar"/*/classes.jar; do (cd "$target/classes" && unzip -qo "$jar"); done
  touch "$target/classes/.aar-classes"
fi
rm -rf "$res" "$gen"; mkdir -p "$res" "$gen"
pkgs=() resargs=()
for dir in "$aar"/*/; do
  name=$(basename "$dir")
  [ -f "$dir/AndroidManifest.xml" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ]; then cp -r "$dir/res" "$res/$name"; resargs+=(-S "$res/$name"); fi
done
# aapt 1 knows neither <id name=.../> nor the API 31 attribute android:lStar
find "$res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"/d' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cp src/main/java/com/dradavel/R.java "$gen/com/dradavel/R.java"
