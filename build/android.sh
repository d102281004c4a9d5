#!/usr/bin/env bash
# Run by Maven (generate-sources). Turns the AARs that maven-dependency-plugin copied into
# target/aars/<scope> into what a plain Java build uses: their classes on the class path, their
# res/ linked with src/main/res by Debian's aapt into target/app.ap_, the library packages' R
# classes, and Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=(-S "$top/src/main/res")
packages=()
for scope in compile runtime test; do
  classes=$t/classes
  [ "$scope" = test ] && classes=$t/test-classes
  for aar in "$t/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ]; then
      # aapt 1 reads neither aapt2's <id name="x"/> nor android:lStar (API 31, past framework-res)
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
      res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
done

if ! aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
    -I "$framework" -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$t/app.ap_" 2> "$t/aapt.log"; then
  cat "$t/aapt.log" >&2
  exit 1
fi
# The app's R is src/main/java/com/green/geconomic/R.java; its ids are pinned in res/values/public.xml
rm "$t/generated-sources/r/com/green/geconomic/R.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.green.geconomic
EOF
