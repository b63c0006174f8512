#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) that Maven copied to target/aars, links their resources with
# the app's through Debian's aapt, and leaves: target/classes with the libraries' classes,
# target/generated-sources/r with the libraries' R classes (the app's own R.java is committed),
# and target/ecai.ap_, the linked resources that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/r-all $T/res-public
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/r-all
libres=() packages=()
for f in $T/aars/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt (v1) rejects three forms these libraries use.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        libres+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
python3 build/public.py src/main/java/com/solsavo/ecai/R.java src/main/res $T/res-public/values/public.xml
cp -r src/main/res/. $T/res-public/
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -I $FRAMEWORK -M src/main/AndroidManifest.xml \
    -S $T/res-public "${libres[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/r-all -F $T/ecai.ap_
# The app's R is the committed one; only the libraries' R classes are compiled from aapt's output.
rm -f $T/r-all/com/solsavo/ecai/R.java
cp -r $T/r-all/. $T/generated-sources/r/
