#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied
# every AAR (transitively, all scopes) to target/aar/*.aar.
#  - unzips each AAR and puts its classes.jar (and libs/*.jar) into target/classes,
#    so javac and surefire see them (Maven never puts an .aar on a class path);
#  - runs aapt over src/main/res plus every AAR's res/, generating R.java for the app
#    and for each AAR package (--extra-packages: same ids, final constants) and the
#    binary resource package target/app.ap_ that Robolectric loads.
set -euo pipefail
BASE=$1 OUT=$2 FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
GEN=$OUT/generated-sources/r
rm -rf "$GEN" "$OUT/aar-x" && mkdir -p "$GEN" "$OUT/aar-x" "$OUT/classes"
res=() pkgs=()
for aar in "$OUT"/aar/*.aar; do
  d=$OUT/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$OUT/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 does not know aapt2's <id name="x"/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" -J "$GEN" -F "$OUT/app.ap_"
echo "aapt: app.ap_ and R.java for the app + ${#pkgs[@]} AARs with resources"
